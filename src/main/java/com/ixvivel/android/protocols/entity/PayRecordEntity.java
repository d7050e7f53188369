/*
 * Holds one stored payment record; unlike PayItem, gold and price are strings here, alongside the
 * order id, status and create and update times.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class PayRecordEntity implements BaseEntity {
    public String gold;
    public String _id;
    public String platform;
    public String price;
    public int user_id;
    public String loginname;
    public int status;
    public String create_at;
    public String update_at;
    public String __v;

    public String order_id ;
}
