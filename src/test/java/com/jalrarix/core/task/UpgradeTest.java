/*
 * Checks the version upgrade flow against the stub server's "version" setting; the installed
 * version is 4.0. A server version code 41 makes MainActivity's start-up check show an update
 * dialog. Confirming it downloads the APK bytes given as apkBase64 and opens the installer. With
 * the same version, the start-up check stays silent and the settings row reports that the app is
 * up to date. Without a network, only the manual check shows the network toast, and a missing
 * version entry in a manual check is reported as a network error.
 */
package com.jalrarix.core.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.SettingActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.SettingTest;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.helper.VersionUpgradeHelper;
import com.jalrarix.test.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends ServerTest {

    /**
     * Waits for any alert dialog to appear, then returns it.
     */
    private AlertDialog dialog() throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startCheckOffersANewerVersionAndInstallsItsApk() throws Exception {
        server.settings.getJSONObject("version").put("versionCode", 41).put("versionName", "4.1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog offer = dialog();
        assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
        assertEquals("发现新版本4.1", shadowOf(offer).getTitle().toString());
        confirm();
        Intent started = awaitNext(main);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        File apk = new File(started.getData().getPath());
        // The APK is saved as bbs-4.0.apk in the temp path, and its bytes must equal the decoded
        // apkBase64.
        assertEquals(new File(CorePreferences.getAppTmpSDPath(), "bbs-4.0.apk"), apk);
        assertArrayEquals(Base64.getDecoder().decode(server.settings.getJSONObject("version").getString("apkBase64")),
                Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameVersionIsTheNewestAndNoNetworkIsToldOnlyByHand() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the start-up check finish before asserting that it showed no dialog.
        awaitAllTasks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Settings row 1 runs the manual version check.
        SettingTest.row(a, 1).performClick();
        assertEquals("当前版本：4.0\n已经是最新版本", shadowOf(dialog()).getMessage().toString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the version request cannot be made.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitAllTasks();
        // The automatic check on start stays quiet even without a network.
        assertFalse(ShadowToast.showedToast("网络连接失败，请检查网络设置"));
        SettingTest.row(a, 1).performClick();
        await(() -> ShadowToast.showedToast("网络连接失败，请检查网络设置"));
    }

    @Test
    public void failedVersionRequestByHandIsToldAsANetworkErrorNotAsTheNewest() {
        // Without a version entry, the server cannot answer the version request.
        server.settings.remove("version");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new VersionUpgradeHelper(a).checkAndUpdateByHand();
        // No await is used, so the toast must already be shown when checkAndUpdateByHand returns,
        // and no up-to-date dialog may appear.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
