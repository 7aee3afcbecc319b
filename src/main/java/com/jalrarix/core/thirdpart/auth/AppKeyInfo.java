/*
 * Holds one platform registration's settings, fixed at construction. WeiboAsyncRequest reads the
 * type to choose the request format and endpoints, and sends the key as oauth_consumer_key to QQ.
 */
package com.jalrarix.core.thirdpart.auth;

/** An OAuth app registration: which platform (Thirdpart.TYPE_*), key, secret and redirect URL. */
public class AppKeyInfo {
    /**
     * Compared with Thirdpart.TYPE_* values, with TYPE_QQ_WEIBO switching to the QQ parameter set.
     */
    private final int type;
    private final String appKey;
    private final String appSecret;
    private final String redirectUrl;

    public AppKeyInfo(int type, String appKey, String appSecret, String redirectUrl) {
        this.type = type;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUrl = redirectUrl;
    }

    public int getType() {
        return type;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
