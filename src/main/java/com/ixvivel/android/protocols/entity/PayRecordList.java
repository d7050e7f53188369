/*
 * Wraps PayRecordEntity records with a totalRows count in one BaseEntity object.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class PayRecordList implements BaseEntity {
    public List<PayRecordEntity> models;
    public int totalRows;
}
