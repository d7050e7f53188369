/*
 * Carries the single accessToken string returned by a token refresh, with no logic.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class RefreshTokenEntity implements BaseEntity {

    public String accessToken;
}
