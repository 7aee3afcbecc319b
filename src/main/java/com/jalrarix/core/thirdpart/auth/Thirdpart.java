/*
 * Keeps per-provider OAuth access tokens in a private preferences file and maps an integer
 * provider type to its authorize, upload and update URLs. Callers get one shared object through
 * getInstace. They then store a token with bind, test it with isBind, read it with getAccessToken
 * and drop it with unBind, and all four use the same entry: the key prefix plus the type number.
 * The URL getters read no stored state except the community-login authorize URL, which can be
 * replaced.
 */
package com.jalrarix.core.thirdpart.auth;

import android.content.Context;
import android.text.TextUtils;

import com.jalrarix.core.thirdpart.auth.dto.AccessToken;
import com.jalrarix.core.util.store.SharedPreferenceException;
import com.jalrarix.core.util.store.SharedPreferencesUtil;

public class Thirdpart {

    public static final String ACTION_THIRDPART_TYPE = "ACTION_THIRDPART_TYPE";

    /**
     * Type codes serve both as the suffix of the stored token key and as the selector in the URL
     * getters.
     */
    public static final int TYPE_SINA_WEIBO = 1;

    public static final int TYPE_QQ_WEIBO = 2;

    public static final int TYPE_QQ_COMMUNITY_LOGIN = 3;

    public static final int TYPE_SINA_LOGIN = 4;
    private static Thirdpart instance;
    public static String SINA_URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";
    public static String SINA_SERVER = "https://api.weibo.com/2/";
    public static String SINA_UPLOAD_URL = SINA_SERVER + "statuses/upload.json";
    public static String SINA_UPDATE_URL = SINA_SERVER + "statuses/update.json";

    public static String QQ_URL_OAUTH2_ACCESS_AUTHORIZE = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
    public static String QQ_UPLOAD_URL = "https://open.t.qq.com/api/t/add_pic";
    public static String QQ_UPDATE_URL = "https://open.t.qq.com/api/t/add";

    /**
     * This is the only endpoint that is private and can be replaced at run time; because it is
     * static, a change made through the setter is seen by every later call to getAuthUrl.
     */
    private static String QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = "https://graph.qq.com/oauth2.0/authorize";

    private AppKeyInfo appKeyInfo;

    private String KEY_PREFIX = "ACCESS_TOKEN_";

    private SharedPreferencesUtil sharedPrefUtil;

    private Thirdpart(Context context) {
        // All tokens live in the preferences file named weibo, opened with MODE_PRIVATE.
        sharedPrefUtil = new SharedPreferencesUtil(context.getSharedPreferences("weibo", Context.MODE_PRIVATE));
    }

    /**
     * The context is used only on the first call, to open the preferences; later calls return the
     * existing object and ignore their argument.
     */
    public static Thirdpart getInstace(Context context) {
        if (instance == null) {
            instance = new Thirdpart(context);
        }
        return instance;
    }

    public AppKeyInfo getAppKeyInfo() {

        return appKeyInfo;
    }

    public void setAppKeyInfo(AppKeyInfo appKeyInfo) {
        this.appKeyInfo = appKeyInfo;
    }

    public void setQQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url(String qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) {
        // An empty or null argument leaves the current URL in place.
        QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url = TextUtils.isEmpty(qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url) ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url : qQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url;
    }

    public boolean isBind(int type) {
        AccessToken accessToken = null;
        try {
            // For example, type 3 reads key ACCESS_TOKEN_3; a read error is printed and treated
            // like a missing token.
            accessToken = (AccessToken) sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
        } catch (SharedPreferenceException e) {
            e.printStackTrace();
        }
        // A stored token counts as bound only while isSessionValid holds.
        if (accessToken != null && accessToken.isSessionValid()) {
            return true;
        } else {
            return false;
        }

    }

    public void unBind(int type) {
        sharedPrefUtil.clean(KEY_PREFIX + type);
    }

    public void bind(int type, AccessToken accessToken) {
        sharedPrefUtil.putObject(KEY_PREFIX + type, accessToken);
    }

    public String getAuthUrl(int type) {
        // Types other than 1, 2 and 3, TYPE_SINA_LOGIN included, fall back to the SINA authorize
        // URL.
        return type == TYPE_SINA_WEIBO ? SINA_URL_OAUTH2_ACCESS_AUTHORIZE : type == TYPE_QQ_WEIBO ? QQ_URL_OAUTH2_ACCESS_AUTHORIZE : type == TYPE_QQ_COMMUNITY_LOGIN ? QQ_COMM_URL_OAUTH2_ACCESS_AUTHORIZE_url : SINA_URL_OAUTH2_ACCESS_AUTHORIZE;
    }

    public String getUploadUrl(int type) {
        // Only types 1 and 2 are told apart here; every other type gets the SINA upload URL, and
        // getUpdateUrl below follows the same rule.
        return type == TYPE_SINA_WEIBO ? SINA_UPLOAD_URL : type == TYPE_QQ_WEIBO ? QQ_UPLOAD_URL : SINA_UPLOAD_URL;
    }

    public String getUpdateUrl(int type) {
        return type == TYPE_SINA_WEIBO ? SINA_UPDATE_URL : type == TYPE_QQ_WEIBO ? QQ_UPDATE_URL : SINA_UPDATE_URL;
    }

    /**
     * Returns null when nothing is stored or the read fails, and does not check whether the
     * session is still valid.
     */
    public AccessToken getAccessToken(int type) {
        AccessToken accessToken = null;
        try {
            accessToken = (AccessToken) sharedPrefUtil.getObject(KEY_PREFIX + type, AccessToken.class);
        } catch (SharedPreferenceException e) {
            e.printStackTrace();
        }
        return accessToken;
    }

}
