/*
 * Wraps the list of HostCategoryEntity groups in a single BaseEntity object.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class HostCategoryList implements BaseEntity {
    public List<HostCategoryEntity> categories;
}
