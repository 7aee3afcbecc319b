package com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.core.thirdpart.auth.AppKeyInfo;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.core.thirdpart.auth.URLUtil;
import com.jalrarix.core.thirdpart.auth.dto.AccessToken;

/** Binds a Sina or QQ weibo account: OAuth sign-in in a WebView, the token of the redirect kept with Thirdpart.bind. */
public class BBSWeiboAuthActivity extends CommonFragmentActivity {
    /**
     * This is matched by prefix in shouldOverrideUrlLoading. It is also sent as redirect_uri, so
     * both uses must stay identical.
     */
    public static final String REDIRECT_URL = "http://bbs.forum.example/api/sdk/oauth_callback.php";
    protected static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    protected static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    protected static final String QQ_WEIBO_APP_KEY = "YOUR_QQ_WEIBO_APP_KEY";
    protected static final String QQ_WEIBO_APP_SECRET = "YOUR_QQ_WEIBO_APP_SECRET";

    protected int type;
    protected WebView webView;

    public static AppKeyInfo getSinaWeiboAppKeyInfo() {
        return new AppKeyInfo(Thirdpart.TYPE_SINA_WEIBO, SINA_APP_KEY, SINA_APP_SECRET, REDIRECT_URL);
    }

    public static AppKeyInfo getQQWeiboAppKeyInfo() {
        return new AppKeyInfo(Thirdpart.TYPE_QQ_WEIBO, QQ_WEIBO_APP_KEY, QQ_WEIBO_APP_SECRET, REDIRECT_URL);
    }

    protected AppKeyInfo getAppKeyInfo() {
        // Any type other than QQ weibo falls back to Sina.
        return type == Thirdpart.TYPE_QQ_WEIBO ? getQQWeiboAppKeyInfo() : getSinaWeiboAppKeyInfo();
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_thirdpart_auth);
        // If the extra is missing, the type is Sina weibo.
        type = getIntent().getIntExtra(Thirdpart.ACTION_THIRDPART_TYPE, Thirdpart.TYPE_SINA_WEIBO);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.ta_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect page is never loaded. Its query and fragment are merged into one
                // parameter set; for example, "?code=x#access_token=y" becomes
                // "code=x&access_token=y".
                if (url.startsWith(REDIRECT_URL)) {
                    Uri uri = Uri.parse(url);
                    onRedirect(URLUtil.decodeUrl(uri.getEncodedQuery() + "&" + uri.getEncodedFragment()));
                    return true;
                }
                return false;
            }
        });
        AppKeyInfo key = getAppKeyInfo();
        webView.loadUrl(Thirdpart.getInstace(this).getAuthUrl(type) + "?client_id=" + key.getAppKey()
                + "&response_type=" + getIntent().getStringExtra("response_type")
                + "&redirect_uri=" + Uri.encode(key.getRedirectUrl()) + "&display=mobile");
    }

    private void onRedirect(Bundle values) {
        // With an error parameter, nothing is bound and the screen closes.
        if (values.containsKey("error")) {
            showToast("授权失败：" + values.getString("error"));
            finish();
        } else {
            onAuthorized(values);
        }
    }

    /** The sign-in succeeded: values are the parameters of the redirect (access_token, expires_in, uid/openid, or code). */
    protected void onAuthorized(Bundle values) {
        // The user id comes from "openid" for QQ weibo and from "uid" for Sina. Subclasses can
        // override this method to handle other responses.
        Thirdpart.getInstace(this).bind(type, new AccessToken(values.getString("access_token"),
                values.getString("expires_in"), values.getString(type == Thirdpart.TYPE_QQ_WEIBO ? "openid" : "uid")));
        showToast("绑定成功");
        finish();
    }
}
