/*
 * Holds a list of IncomeEntity records together with a time_region string.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class IncomeListEntity implements BaseEntity {

    public List<IncomeEntity> datas;

    public String time_region;


}
