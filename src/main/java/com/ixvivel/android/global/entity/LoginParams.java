package com.ixvivel.android.global.entity;

/**
 * The last sign-in, saved encoded with Gson by UserSession.saveLoginParams.
 */
public class LoginParams {
    public String type;
    public String loginName;
    public String uuid;
    public String token;

    public LoginParams(String type, String loginName, String uuid, String token) {
        this.type = type;
        this.loginName = loginName;
        this.uuid = uuid;
        this.token = token;
    }
}
