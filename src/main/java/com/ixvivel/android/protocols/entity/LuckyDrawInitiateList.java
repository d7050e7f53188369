package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * Wrapper for initiated draws; models stays null until filled from outside.
 */
public class LuckyDrawInitiateList implements BaseEntity{

    public List<LuckyDrawInitiateEntity> models;
}
