package com.jalrarix.core.thirdpart.auth.dto;

import android.text.TextUtils;

import java.io.Serializable;

/** An OAuth access token with its expiry (and the QQ openid). */
public class AccessToken implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String token;
    private final long expiresTime;
    private final String openId;

    /** expiresIn: seconds from now, as the OAuth answer gives it (empty or 0 = no expiry). */
    public AccessToken(String token, String expiresIn, String openId) {
        this.token = token;
        long seconds = TextUtils.isEmpty(expiresIn) ? 0 : Long.parseLong(expiresIn);
        this.expiresTime = seconds == 0 ? 0 : System.currentTimeMillis() + seconds * 1000;
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
