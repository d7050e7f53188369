/*
 * Holds a list of badge-related strings named pages.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class BadgesEntity implements BaseEntity {

    public List<String> pages;
}
