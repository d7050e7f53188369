/*
 * Holds one payment order: user, platform, order id, float price, gold amount, currency, status,
 * creation time, orderFrom and a redirect_url.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class PayItem implements BaseEntity {
    public int user_id;
    public String platform;
    public String order_id;
    public float price;
    public int gold;
    public String currency;
    public int status;
    public String create_at;
    public String loginname;
    public String orderFrom;
    public String redirect_url;
}
