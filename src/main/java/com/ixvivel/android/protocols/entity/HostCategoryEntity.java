/*
 * Groups hosts, as UserEntity values, under one category with its id and name; hosts_num is a
 * separate field and is not derived from hosts.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class HostCategoryEntity implements BaseEntity {
    public List<UserEntity> hosts;
    public int category_id;
    public String name;
    public int hosts_num;
}
