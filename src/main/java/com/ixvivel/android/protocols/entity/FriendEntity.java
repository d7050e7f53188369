/*
 * Relationship between two users, each given by id and login name, with a status code.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class FriendEntity implements BaseEntity {
    public int status;
    public String loginname;
    public int user_id;
    public String follow_loginname;
    public int follow_user_id;
}
