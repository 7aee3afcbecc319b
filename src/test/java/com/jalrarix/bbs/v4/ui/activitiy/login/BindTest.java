/*
 * Drives the my-info screen and the change-password, bind-phone and bind-community screens through
 * Robolectric by typing into fields and clicking as a user would, then checks both the app's own
 * state and the rows the server holds. Each test logs in first, and myInfo builds the info screen
 * only after that login. Clicks that open another screen are followed with launched. Steps that
 * need a server reply are waited on with await before any assertion, because those screens finish
 * only after the answer arrives.
 */
package com.jalrarix.bbs.v4.ui.activitiy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyInfoActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change password, bind or change the phone, bind a community: each from my info. */
public class BindTest extends ServerTest {

    /**
     * The login must come before the build, so the screen is created with the user already logged
     * in.
     */
    private MyInfoActivity myInfo(String name, String password) {
        login(name, password);
        return Robolectric.buildActivity(MyInfoActivity.class).setup().get();
    }

    @Test
    public void changePasswordFromMyInfo() throws Exception {
        // Remember-password and the saved pair are set first, so the final check on getPassword
        // shows that the change also updated the stored password and not only the server's.
        app().getPrefsManager().setRemPassword(true);
        app().getPrefsManager().setUserPass("demo", "demo123");
        MyInfoActivity info = myInfo("demo", "demo123");
        info.findViewById(R.id.myinfo_password).performClick();
        final ChangePasswordActivity change = launched(info, ChangePasswordActivity.class);
        type(change, R.id.et_old_pwd, "demo123");
        type(change, R.id.et_new_pwd, "abc12345");
        change.findViewById(R.id.submit).performClick();
        await(change::isFinishing);
        // clientLogin gives 1 for the new password and 0 for the old one, which shows the server
        // switched over.
        assertEquals(1, app().getApi().clientLogin("demo", "abc12345").getResult());
        assertEquals(0, app().getApi().clientLogin("demo", "demo123").getResult());
        assertEquals("abc12345", app().getPrefsManager().getPassword());
    }

    @Test
    public void changePasswordRefusesShortAndWrongOld() throws Exception {
        login("demo", "demo123");
        final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A wrong old password and a three-character new one: the length check fires first, inside
        // the screen, so its toast is asserted at once without await.
        type(change, R.id.et_old_pwd, "wrong1");
        type(change, R.id.et_new_pwd, "abc");
        change.findViewById(R.id.submit).performClick();
        assertEquals("密码长度应为6到16个字符", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_new_pwd, "abc12345");
        change.findViewById(R.id.submit).performClick();
        // With a valid length the request reaches the server, which refuses the wrong old
        // password, so the screen stays open and the stored password is unchanged.
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertEquals("demo123", server.userByName("demo").getString("password"));
    }

    @Test
    public void bindPhoneFromMyInfo() throws Exception {
        MyInfoActivity info = myInfo("lily", "lily123");
        // This account starts with no bound phone, which is why the old-phone row is hidden; the
        // rebind path is opened with the rebind extra in the next test.
        assertFalse(app().isBindPhone());
        info.findViewById(R.id.myinfo_phone).performClick();
        final BindPhoneActivity bind = launched(info, BindPhoneActivity.class);
        assertEquals(View.GONE, bind.findViewById(R.id.layout_old_phone).getVisibility());
        type(bind, R.id.et_new_phone, "13900000002");
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        // Waits until the server has issued a code and the screen has both disabled the get-code
        // button and enabled the code field, so the code is typed only once the field accepts it.
        await(() -> server.smsCodeFor("13900000002") != null && !bind.findViewById(R.id.tv_get_verify_code).isEnabled()
                && bind.findViewById(R.id.et_verify_code).isEnabled());
        type(bind, R.id.et_verify_code, server.smsCodeFor("13900000002"));
        bind.findViewById(R.id.submit).performClick();
        await(bind::isFinishing);
        assertEquals("13900000002", server.userByName("lily").getString("true_mobile"));
        assertTrue(app().isBindPhone());

        // A fresh info screen shows the bound number, and clicking the phone row now starts the
        // bind screen with rebind set to true.
        MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        assertTrue(shadowOf((View) again.findViewById(R.id.myinfo_phone)).innerText().contains("13900000002"));
        again.findViewById(R.id.myinfo_phone).performClick();
        assertTrue(next(again).getBooleanExtra("rebind", false));
    }

    @Test
    public void changeBoundPhoneChecksOldNumberAndCode() throws Exception {
        login("demo", "demo123");
        // Built directly with rebind true, so the old-phone field is shown and checked against the
        // account's current number.
        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new android.content.Intent().putExtra("rebind", true)).setup().get();
        type(bind, R.id.et_old_phone, "13800000009");
        type(bind, R.id.et_new_phone, "13900000003");
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        // The wrong old number is rejected before any code is sent; with the right one a code is
        // issued for the new number.
        assertEquals("原手机号输入错误！", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_old_phone, "13800000001");
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        await(() -> server.smsCodeFor("13900000003") != null && bind.findViewById(R.id.et_verify_code).isEnabled());
        // A made-up code is refused by the server and the screen stays open; the real code then
        // binds the new number both on the server and in the app's cached user.
        type(bind, R.id.et_verify_code, "000000");
        bind.findViewById(R.id.submit).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_verify_code, server.smsCodeFor("13900000003"));
        bind.findViewById(R.id.submit).performClick();
        await(bind::isFinishing);
        assertEquals("13900000003", server.userByName("demo").getString("true_mobile"));
        assertEquals("13900000003", app().getUser_2().getTrueMobile());
    }

    @Test
    public void bindCommunityFromMyInfo() throws Exception {
        MyInfoActivity info = myInfo("lily", "lily123");
        info.findViewById(R.id.myinfo_community).performClick();
        final BindCommunityActivity bind = launched(info, BindCommunityActivity.class);
        EditText input = (EditText) bind.findViewById(R.id.search_input);
        input.setText("翠竹");
        // The search is started through the IME search action on the input, not through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = ((ExRecyclerView) bind.findViewById(R.id.recyclerView)).getRecyclerView();
        // Waits for both the adapter count and the laid-out children, because getChildAt reads
        // views, not adapter data.
        await(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2);
        assertEquals("小区：翠竹园", text(list.getChildAt(0), R.id.tv_name));
        // Here the second row carries the not-found hint, so a single match gives two rows.
        assertEquals("没有找到您搜索的小区？要不先去首页转转吧",
                text(list.getChildAt(1), R.id.tv_name));
        // Clicking the match binds it and closes the screen; the server then stores community id
        // 501, and a newly built main screen shows the name in its drawer.
        list.getChildAt(0).performClick();
        await(bind::isFinishing);
        assertEquals("501", server.userByName("lily").getString("community_id"));
        assertEquals("翠竹园", app().getUser_2().getCommunity_name());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("翠竹园", text(main, R.id.am_ld_community));
    }
}
