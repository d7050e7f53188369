/*
 * Page of fan users with a total row count, a new-fan count and the last create_at value.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class FansList implements BaseEntity {

    public String last_create_at;
    public int totalRows;
    public int newFansCount;
    public List<UserEntity> models;

}
