/*
 * Wraps a list of LuckyDrawParticipateEntity entries in one BaseEntity object.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class LuckyDrawParticipateList implements BaseEntity {
    public List<LuckyDrawParticipateEntity> models;
}
