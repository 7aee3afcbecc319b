/*
 * Third-party sign-in screen built on the web authorization flow of BBSWeiboAuthActivity;
 * onAuthorized runs BoundTask with the values the flow returns. BoundTask turns those values into
 * a token, the platform account id and a profile. It stores the token through Thirdpart and asks
 * the server whether that id is bound, and a bound account logs in at once. Otherwise the web view
 * is hidden and a bind form is shown, prefilled with the nickname. BindTask then uses the id and
 * avatar that BoundTask saved to bind the account and log in.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.ResultDataInfo;
import com.jalrarix.bbs.v4.common.api.BBSHttpApi;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.core.thirdpart.auth.AppKeyInfo;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.core.thirdpart.auth.dto.AccessToken;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs in with a Sina or QQ account: OAuth sign-in, then the app's server logs in the bound user or binds the identity. */
public class BBSThirdPartAuthActivity extends BBSWeiboAuthActivity {
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    private static final String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";

    /**
     * Filled by BoundTask and read by BindTask.
     */
    private String tId;
    private String avatar;
    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected AppKeyInfo getAppKeyInfo() {
        // The QQ type gets the QQ key pair and every other type gets the Sina pair; both use the
        // same redirect URL.
        return type == Thirdpart.TYPE_QQ_COMMUNITY_LOGIN ? new AppKeyInfo(type, QQ_APP_KEY, QQ_APP_SECRET, REDIRECT_URL)
                : new AppKeyInfo(type, SINA_APP_KEY, SINA_APP_SECRET, REDIRECT_URL);
    }

    @Override
    protected void initView() {
        super.initView();
        etUsername = (EditText) findViewById(R.id.ta_et_username);
        etPassword = (EditText) findViewById(R.id.ta_et_password);
        findViewById(R.id.ta_btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUsername.getText().toString().trim();
                if (username.length() == 0) {
                    showToast("请输入用户名");
                } else {
                    // The password is passed untrimmed and may be empty.
                    new BindTask(BBSThirdPartAuthActivity.this, username, etPassword.getText().toString()).asyncExecute();
                }
            }
        });
    }

    @Override
    protected void onAuthorized(Bundle values) {
        new BoundTask(this, values).asyncExecute();
    }

    /**
     * logIn makes the user current and broadcasts the change; finish then closes the sign-in
     * screen.
     */
    private void login(User user) {
        getApp().logIn(user);
        finish();
    }

    /** Gets the account of the token and asks the app's server whether it is bound to a user. */
    class BoundTask extends CommonTask<ResultDataInfo<User>> {
        private Bundle values;
        private String nickname;

        BoundTask(Context context, Bundle values) {
            super(context);
            this.values = values;
            showLoadingDialog("正在登录……");
        }

        @Override
        public ResultDataInfo<User> onDoInBackgroup() throws JSONException, IOException {
            BBSHttpApi api = getApp().getApi();
            AppKeyInfo key = getAppKeyInfo();
            // For Sina the bundle's access_token is used as is; for QQ it is replaced below by the
            // token obtained for the code.
            String token = values.getString("access_token");
            JSONObject user;
            if (type == Thirdpart.TYPE_QQ_COMMUNITY_LOGIN) {
                // The QQ code is exchanged for a token. If that exchange or the profile request
                // gives null, null is returned, and onAfterDoInBackgroup then shows the network
                // error and finishes.
                token = api.getThirdPartQQAuth(values.getString("code"), key.getAppKey(), key.getAppSecret(), key.getRedirectUrl());
                String answer = token == null ? null : api.getThirdPartQQUser(key.getAppKey(), token);
                if (answer == null) {
                    return null;
                }
                // The QQ answer is split on ∝. The JSON of the first part gives the openid used as
                // tId, and the second part is the profile holding nickname and figureurl_qq_2.
                String[] parts = answer.split("∝");
                tId = new JSONObject(parts[0]).getString("openid");
                user = new JSONObject(parts[1]);
                nickname = user.getString("nickname");
                avatar = user.optString("figureurl_qq_2");
            } else {
                // Sina gives its uid in the bundle; the profile's screen_name becomes the nickname
                // and avatar_large becomes the avatar.
                tId = values.getString("uid");
                String answer = api.getThirdPartSinaUserInfo(type, key.getAppKey(), token, tId);
                if (answer == null) {
                    return null;
                }
                user = new JSONObject(answer);
                nickname = user.getString("screen_name");
                avatar = user.optString("avatar_large");
            }
            // The token is stored locally, with expires_in from the bundle, before the server is
            // asked, so it is kept even when the account turns out to be unbound.
            Thirdpart.getInstace(getContext()).bind(type, new AccessToken(token, values.getString("expires_in"), tId));
            // The type is sent as a string, together with the platform account id.
            return api.thirdPlatformBound(String.valueOf(type), tId);
        }

        @Override
        public void onAfterDoInBackgroup(ResultDataInfo<User> result) {
            dismissLoadingDialog();
            if (result == null) {
                showToast(R.string.neterror);
                // With no answer the screen closes, since no token or id is known.
                finish();
            } else if (result.getResult() == 1) {
                // Result 1 carries the bound user's data, which the User constructor turns into
                // the user to log in.
                login(new User(result.getData()));
            } else {
                // Any other result switches to the bind form, where the nickname is a suggested
                // username the user can change.
                webView.setVisibility(View.GONE);
                findViewById(R.id.ta_layout_bind).setVisibility(View.VISIBLE);
                etUsername.setText(nickname);
            }
        }
    }

    /** Binds the account to a new user of that name (no password) or to the existing one (with its password), then logs in. */
    class BindTask extends CommonTask<ResultDataInfo<User>> {
        private String username;
        private String password;

        BindTask(Context context, String username, String password) {
            super(context);
            this.username = username;
            this.password = password;
            showLoadingDialog("正在绑定……");
        }

        @Override
        public ResultDataInfo<User> onDoInBackgroup() throws JSONException, IOException {
            // The fourth argument is "0" for an empty password and "1" otherwise; tId and avatar
            // are the values BoundTask saved.
            return getApp().getApi().thirdPlatformBindCF(String.valueOf(type), tId, avatar,
                    password.length() == 0 ? "0" : "1", username, password);
        }

        @Override
        public void onAfterDoInBackgroup(ResultDataInfo<User> result) {
            dismissLoadingDialog();
            if (result == null) {
                // Unlike in BoundTask, a failure here keeps the screen open so the user can try
                // again.
                showToast(R.string.neterror);
            } else if (result.getResult() == 1) {
                login(new User(result.getData()));
            } else {
                showToast(result.getMsg());
            }
        }
    }
}
