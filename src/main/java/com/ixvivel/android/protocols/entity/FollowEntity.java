/*
 * Follow result carrying a fan count and the target user id.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class FollowEntity implements BaseEntity {
    public int fans;
    public int _targetUserId;        // 需要执行关注动作的用户id
}
