/*
 * Drives SettingActivity's rows by index: 0 push switch, 1 version, 2 cache size, 3 feedback, 4
 * about, 5 recommended apps, 6 agreement. The helpers read a row's subtitle, or click it and
 * report which activity it started. The push switch is checked against both the app flag and
 * PushManager, and its state must hold across a rebuilt activity. Feedback needs a login and
 * non-empty text. A recommended app downloads only over Wi-Fi, and the installed file is compared
 * with the server's APK bytes.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.AboutActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.AgreementActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.FeedbackActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.RecomAppActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.test.ServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends ServerTest {

    /**
     * Row view at the given adapter position of the settings list; public and static, so it can be
     * called from other tests.
     */
    public static View row(SettingActivity a, int position) {
        return row((RecyclerView) a.findViewById(R.id.as_list), position);
    }

    private static String sub(SettingActivity a, int position) {
        return text(row(a, position), R.id.asis_tv_subtitle);
    }

    /**
     * Clicks a row and returns the class name of the activity it started, or null when nothing
     * started, as when feedback is tried logged out.
     */
    private static String opened(SettingActivity a, int position) {
        row(a, position).performClick();
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string exactly; returns null when none matches. The loop condition also does the ViewGroup
     * check, so leaf views never enter it.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pushVersionAndCache() throws Exception {
        // A 3072-byte file in the app's cache folder makes the cache row read 3KB (3072 / 1024);
        // clearing must delete it and show 0B.
        File cached = new File(CorePreferences.getAppSDPath(), "cache/img.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3072]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = drawerItem(main, 7);
        final SettingActivity a = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        assertEquals("4.0", sub(a, 1));
        await(() -> "3KB".equals(sub(a, 2)));

        CheckBox push = (CheckBox) row(a, 0).findViewById(R.id.asis_switch);
        // Push starts off, and one click must turn on both the app preference and the push
        // service.
        assertFalse(push.isChecked());
        push.performClick();
        assertTrue(app().isEnablePushNotification());
        assertTrue(PushManager.isPushEnabled(app()));
        row(a, 2).performClick();
        await(() -> "0B".equals(sub(a, 2)));
        assertFalse(cached.exists());
        // Clearing the cache must leave the push setting on.
        assertTrue(((CheckBox) row(a, 0).findViewById(R.id.asis_switch)).isChecked());
        assertTrue(app().isEnablePushNotification());
        assertTrue(PushManager.isPushEnabled(app()));
        // A fresh activity built from the same intent must read the saved state, and one click
        // there turns both flags off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        CheckBox push2 = (CheckBox) row(again, 0).findViewById(R.id.asis_switch);
        assertTrue(push2.isChecked());
        push2.performClick();
        assertFalse(app().isEnablePushNotification());
        assertFalse(PushManager.isPushEnabled(app()));
    }

    @Test
    public void feedbackAboutRecommendedAppsAndAgreement() throws Exception {
        Intent i = new Intent(app(), SettingActivity.class);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, i).setup().get();
        // Logged out, the feedback row starts nothing and shows the login toast.
        assertNull(opened(a, 3));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login("demo", "demo123");
        assertEquals(FeedbackActivity.class.getName(), opened(a, 3));
        final FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting an empty box keeps the screen open with a prompt; with text it finishes,
        // toasts and stores the message under uid 1.
        View submit = topbarRight(f);
        submit.performClick();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        type(f, R.id.feedback_content, "希望增加夜间模式");
        submit.performClick();
        await(() -> f.isFinishing());
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜间模式", server.find("feedbacks", "uid", "1").getString("message"));

        assertEquals(AboutActivity.class.getName(), opened(a, 4));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(withText(about.getWindow().getDecorView(), "关于我们") != null);

        assertEquals(AgreementActivity.class.getName(), opened(a, 6));
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertTrue(text(agreement, R.id.tv_agreement).startsWith("欢迎使用"));

        assertEquals(RecomAppActivity.class.getName(), opened(a, 5));
        RecomAppActivity apps = Robolectric.buildActivity(RecomAppActivity.class).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.recom_list);
        assertEquals(2, list.getCount());
        assertEquals("社区房产", list.getItemAtPosition(0));
        // Without Wi-Fi the first click only shows a Wi-Fi warning. After the network is switched
        // to Wi-Fi, confirming downloads the app and starts an intent with the APK MIME type.
        list.performItemClick(null, 0, 0);
        assertEquals("当前不是WiFi网络，请连接WiFi后再下载安装",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        network(ConnectivityManager.TYPE_WIFI);
        list.performItemClick(null, 0, 0);
        confirm();
        Intent install = awaitNext(apps);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file named by the install intent must hold exactly the bytes the server serves at
        // that download path.
        assertArrayEquals(server.files.get("app.portal.example/download/house.apk"),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
