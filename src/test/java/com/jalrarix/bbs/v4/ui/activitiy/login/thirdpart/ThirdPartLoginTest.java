/*
 * Covers third-party login. A login button starts an auth screen whose WebView loads the
 * provider's authorize URL. signIn replays that sign-in over HTTP and hands the returned redirect
 * to the WebView client. The app then either logs in through an existing binding or shows a bind
 * form. account seeds the server's oauthAccounts table with an outside identity, and the tests
 * check thirdBindings rows, the app user and what Thirdpart reports.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.test.ServerTest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sina and QQ login: the outside sign-in stand-ins, then the app's server logs in or binds the identity. */
public class ThirdPartLoginTest extends ServerTest {

    /** Starts the auth screen from the login button, signs in as the outside account and hands the redirect to the WebView. */
    public static <T extends Activity> T signIn(Activity from, Class<T> cls, String account, String expectedUrl) throws Exception {
        // next reads the intent the login button started, so the caller must click that button
        // first.
        Intent intent = next(from);
        T auth = Robolectric.buildActivity(cls, intent).setup().get();
        WebView web = (WebView) auth.findViewById(R.id.ta_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL must be the expected authorize endpoint with client_id as its first query
        // parameter; account is then appended as a further parameter.
        assertTrue(url, url.startsWith(expectedUrl + "?client_id="));
        HttpURLConnection c = (HttpURLConnection) new URL(url + "&account=" + account).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; the WebView
        // client must return true for that Location, meaning it handled the callback itself.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
        return auth;
    }

    private void account(String site, String id, String name) throws Exception {
        // Seeds one outside identity, with an empty avatar, for signIn to use.
        server.table("oauthAccounts").add(new JSONObject().put("site", site).put("id", id).put("name", name).put("avatar", ""));
    }

    @Test
    public void sinaLoginBindsANewUserThenLogsInDirectly() throws Exception {
        account("sina", "5001", "微博用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_btn_login_sina).performClick();
        // The login screen finishes as soon as it starts the auth screen.
        assertTrue(login.isFinishing());
        final BBSThirdPartAuthActivity auth = signIn(login, BBSThirdPartAuthActivity.class, "5001", "https://api.weibo.com/oauth2/authorize");
        // An identity with no binding leads to the bind form, prefilled with the outside account's
        // name.
        await(() -> auth.findViewById(R.id.ta_layout_bind).getVisibility() == View.VISIBLE);
        assertEquals("微博用户", text(auth, R.id.ta_et_username));
        auth.findViewById(R.id.ta_btn_bind).performClick();
        await(auth::isFinishing);
        assertEquals("微博用户", app().getUser_2().getUsername());
        assertTrue(Thirdpart.getInstace(auth).isBind(Thirdpart.TYPE_SINA_LOGIN));
        assertEquals(app().getUser_2().getUid(), server.find("thirdBindings", "t_id", "5001").getString("uid"));

        // Replacing the app user with a blank User leaves the server's binding in place, so the
        // second sign-in closes the auth screen directly and no second binding row appears.
        app().setUser(new com.jalrarix.bbs.v4.common.model.User());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.al_btn_login_sina).performClick();
        final BBSThirdPartAuthActivity auth2 = signIn(again, BBSThirdPartAuthActivity.class, "5001", "https://api.weibo.com/oauth2/authorize");
        await(auth2::isFinishing);
        assertEquals("微博用户", app().getUser_2().getUsername());
        assertEquals(1, server.findAll("thirdBindings", "t_id", "5001").size());
    }

    @Test
    public void qqLoginBindsAnExistingUserCheckingItsPassword() throws Exception {
        account("qq", "QQ77", "小莉");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_btn_login_qq).performClick();
        final BBSThirdPartAuthActivity auth = signIn(login, BBSThirdPartAuthActivity.class, "QQ77",
                "http://bbs.forum.example/api/sdk/qq/qq_login_client.php");
        await(() -> auth.findViewById(R.id.ta_layout_bind).getVisibility() == View.VISIBLE);
        // Binding to an existing account checks its password: a wrong one shows a toast and leaves
        // the app logged out, and the right one binds QQ77 to uid 2 and stores it as the open id.
        type(auth, R.id.ta_et_username, "lily");
        type(auth, R.id.ta_et_password, "wrong");
        auth.findViewById(R.id.ta_btn_bind).performClick();
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isLogin());
        type(auth, R.id.ta_et_password, "lily123");
        auth.findViewById(R.id.ta_btn_bind).performClick();
        await(auth::isFinishing);
        assertEquals("2", app().getUser_2().getUid());
        assertEquals("2", server.find("thirdBindings", "t_id", "QQ77").getString("uid"));
        assertEquals("QQ77", Thirdpart.getInstace(auth).getAccessToken(Thirdpart.TYPE_QQ_COMMUNITY_LOGIN).getOpenId());
    }

    @Test
    public void deniedSignInClosesWithoutLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_btn_login_sina).performClick();
        BBSThirdPartAuthActivity auth = Robolectric.buildActivity(BBSThirdPartAuthActivity.class,
                next(login)).setup().get();
        WebView web = (WebView) auth.findViewById(R.id.ta_webview);
        // Hands the client an access_denied error on the redirect URL with no sign-in; the screen
        // closes with no login and no stored binding.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BBSWeiboAuthActivity.REDIRECT_URL + "?error=access_denied");
        assertTrue(auth.isFinishing());
        assertFalse(app().isLogin() || Thirdpart.getInstace(auth).isBind(Thirdpart.TYPE_SINA_LOGIN));
    }
}
