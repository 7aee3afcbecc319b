/*
 * Walks the login, registration, logout and password-recovery screens end to end. Each test types
 * into a screen, clicks, waits for the server's reply, then checks the session map, the server's
 * user rows and the app's login state. Failure cases check the toast text. Toasts asserted
 * straight after a click come from checks the screen makes itself, while those behind await depend
 * on the server's answer. Tests that start from another screen follow the started activity with
 * launched, or read the intent it sent with next.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.SettingActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, log out, get back a password. */
public class LoginTest extends ServerTest {

    @Test
    public void loginFromDrawerAndRememberPassword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_ld_btn_login).performClick();
        final LoginActivity login = launched(main, LoginActivity.class);
        type(login, R.id.al_et_username, "demo");
        type(login, R.id.al_et_password, "demo123");
        // Ticks remember-password before logging in, which is what makes a second login screen
        // open with both fields filled.
        login.findViewById(R.id.rem_pwd_layout).performClick();
        login.findViewById(R.id.al_btn_login).performClick();
        await(login::isFinishing);
        // The server's session map ties the new session key to uid 1, and the drawer of the main
        // screen built earlier updates to show the name and hide the login button.
        assertEquals("1", server.sessions.get(app().getUser_2().getSession_key()));
        assertEquals("demo", text(main, R.id.am_ld_username));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.am_ld_btn_login).getVisibility());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", text(again, R.id.al_et_username));
        assertEquals("demo123", text(again, R.id.al_et_password));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.al_et_username, "demo");
        // Only the username is filled, so the empty-field check fires without a request; after a
        // wrong password the screen stays open and the app is still logged out.
        login.findViewById(R.id.al_btn_login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.al_et_password, "wrong");
        login.findViewById(R.id.al_btn_login).performClick();
        await(() -> "您的账户或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing() || app().isLogin());
    }

    @Test
    public void registerWithSmsCodeThenLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_tv_register).performClick();
        final RegisterActivity reg = launched(login, RegisterActivity.class);
        type(reg, R.id.ar_et_username, "newbie");
        type(reg, R.id.ar_et_password, "secret1");
        type(reg, R.id.ar_et_phone, "13900000009");
        // The get-code click sends the SMS request; the test reads the issued code back from the
        // server.
        reg.findViewById(R.id.ar_tv_get_verify_code).performClick();
        await(() -> server.smsCodeFor("13900000009") != null);
        type(reg, R.id.ar_et_verify_code, server.smsCodeFor("13900000009"));
        reg.findViewById(R.id.ar_btn_register).performClick();
        await(reg::isFinishing);
        assertEquals("newbie", app().getUser_2().getUsername());
        assertEquals("13900000009", server.userByName("newbie").getString("true_mobile"));
        // Registration logs the new user in and moves on to the main screen, and the new password
        // also works in a separate clientLogin.
        assertEquals(MainActivity.class.getName(), next(reg).getComponent().getClassName());
        assertEquals(1, app().getApi().clientLogin("newbie", "secret1").getResult());
    }

    @Test
    public void registerRefusesBoundMobileWrongCodeAndShortPassword() throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // This number is already bound to the demo account (as the recovery test shows), so a
        // toast appears and no code is issued for it.
        type(reg, R.id.ar_et_phone, "13800000001");
        reg.findViewById(R.id.ar_tv_get_verify_code).performClick();
        await(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCodeFor("13800000001"));

        type(reg, R.id.ar_et_username, "newbie");
        // The three-character password is refused by the screen first; once the password is long
        // enough, the server rejects the made-up code and creates no user.
        type(reg, R.id.ar_et_password, "123");
        type(reg, R.id.ar_et_phone, "13900000009");
        type(reg, R.id.ar_et_verify_code, "000000");
        reg.findViewById(R.id.ar_btn_register).performClick();
        assertEquals("密码长度应为6到16个字符", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.ar_et_password, "secret1");
        reg.findViewById(R.id.ar_btn_register).performClick();
        await(() -> "注册失败，请检查用户名、手机号和验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.userByName("newbie"));
        assertFalse(app().isLogin());
    }

    @Test
    public void logoutFromSettings() throws Exception {
        login("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.am_ld_btn_login).getVisibility());
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout label is checked before the click; afterwards the session map is empty and
        // the same main screen shows its login button again without being rebuilt.
        assertEquals("退出登录", text(setting, R.id.as_btn_logout));
        setting.findViewById(R.id.as_btn_logout).performClick();
        await(setting::isFinishing);
        assertFalse(app().isLogin());
        assertTrue(server.sessions.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.am_ld_btn_login).getVisibility());
    }

    @Test
    public void getBackPasswordBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.al_tv_pwd_forget).performClick();
        final GetBackPwdActivity back = launched(login, GetBackPwdActivity.class);
        type(back, R.id.ag_et_phone, "13800000001");
        back.findViewById(R.id.ag_tv_get_verify_code).performClick();
        // The wait also covers the code field becoming enabled, which has to happen before typing
        // into it.
        await(() -> server.smsCodeFor("13800000001") != null && back.findViewById(R.id.ag_et_verify_code).isEnabled());
        type(back, R.id.ag_et_verify_code, server.smsCodeFor("13800000001"));
        type(back, R.id.ag_et_password, "newpass1");
        back.findViewById(R.id.ag_btn_submit).performClick();
        await(back::isFinishing);
        // The reset password logs in and the old one no longer does.
        assertEquals(1, app().getApi().clientLogin("demo", "newpass1").getResult());
        assertEquals(0, app().getApi().clientLogin("demo", "demo123").getResult());
    }

    @Test
    public void getBackPasswordRefusesUnknownMobileWrongCodeAndShortPassword() throws Exception {
        final GetBackPwdActivity back = Robolectric.buildActivity(GetBackPwdActivity.class).setup().get();
        // A number with no account gets a toast and no code.
        type(back, R.id.ag_et_phone, "13911112222");
        back.findViewById(R.id.ag_tv_get_verify_code).performClick();
        await(() -> "该手机号未绑定任何账号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.smsCodeFor("13911112222"));

        type(back, R.id.ag_et_phone, "13800000001");
        type(back, R.id.ag_et_verify_code, "000000");
        // "short" has five characters, one below the six the message asks for, so the screen
        // refuses it before any request; with a valid password the server refuses the made-up code
        // and the stored password stays.
        type(back, R.id.ag_et_password, "short");
        back.findViewById(R.id.ag_btn_submit).performClick();
        assertEquals("请输入6到16个字符的密码", ShadowToast.getTextOfLatestToast());
        type(back, R.id.ag_et_password, "newpass1");
        back.findViewById(R.id.ag_btn_submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(back.isFinishing());
        assertEquals("demo123", server.userByName("demo").getString("password"));
    }
}
