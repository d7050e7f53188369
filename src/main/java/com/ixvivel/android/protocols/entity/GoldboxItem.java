/*
 * Detail rows for gold box records, each with user identity, account, balance and creation time.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GoldboxItem implements BaseEntity {
    public List<DetailBean> models;

    public static class DetailBean implements BaseEntity {

        public String loginname;
        public int user_id;
        public int account;
        public int balance;
        public String create_at;


    }
}
