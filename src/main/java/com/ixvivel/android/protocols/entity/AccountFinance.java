/*
 * Holds one page of account finance records: totalRows as reported and the rows themselves in
 * models.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class AccountFinance implements BaseEntity {

    public int totalRows;
    public List<AccountFinanceBean> models;

    /**
     * One finance record with category, amounts, type, creation time, order id and owning user.
     */
    public static class AccountFinanceBean implements BaseEntity {

        public String category;
        public int account;
        public int balance;
        public int type;
        public String create_at;
        public String loginname;
        public int user_id;
        public String order_id;


    }


}
