/*
 * Startup data with a guest identity, a refresh token and a list of i18n strings.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class AppInitEntity implements BaseEntity {
    /**
     * Starts as an empty string rather than null.
     */
    public String refresh_token = "";
    public String guest_id;
    public String guestname;
    public List<String> i18n;
}
