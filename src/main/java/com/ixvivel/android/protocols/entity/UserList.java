/*
 * Pairs a user list with a total row count; UserListV2 fills it from JSON.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class UserList implements BaseEntity {

	public int totalRows;
	public List<UserEntity> models;

}
