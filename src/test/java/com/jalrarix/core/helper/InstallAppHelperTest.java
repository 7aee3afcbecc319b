/*
 * Follows InstallAppHelper.openFile for a document whose viewer app is first missing, then
 * installed. With the app missing, mobile data gets a refusal dialog, while Wi-Fi offers to
 * download the APK into the temp path and start the installer. Once the package is installed,
 * mobile data asks before downloading the document. A failed download leaves no file, and a
 * successful one creates the file at getFilePath without starting anything. The next openFile call
 * opens the downloaded file with ACTION_VIEW.
 */
package com.jalrarix.core.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.test.ServerTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InstallAppHelperTest extends ServerTest {
    static final String APK = "http://dl.portal.example/apps/reader.apk", DOC = "http://dl.portal.example/files/guide.pdf";

    /** Checks the message of the dialog shown and presses its OK. */
    private void confirm(String message) throws Exception {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
    }

    @Test
    public void missingAppIsInstalledOverWifiOnlyThenTheFileIsDownloadedAndOpened() throws Exception {
        server.files.put("dl.portal.example/apps/reader.apk", "PK reader".getBytes());
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final InstallAppHelper helper = InstallAppHelper.getInstance(a, "com.example.reader", "阅读器", APK);
        network(ConnectivityManager.TYPE_MOBILE);
        helper.openFile(DOC);
        confirm("当前不是WiFi网络，请连接WiFi后再下载安装");
        network(ConnectivityManager.TYPE_WIFI);
        helper.openFile(DOC);
        confirm("是否下载安装阅读器？");
        // The APK download runs in the background, so the installer intent is waited for.
        Intent started = awaitNext(a);
        assertEquals("application/vnd.android.package-archive", started.getType());
        File apk = new File(started.getData().getPath());
        assertEquals(new File(CorePreferences.getAppTmpSDPath(), "reader.apk"), apk);
        assertArrayEquals("PK reader".getBytes(), Files.readAllBytes(apk.toPath()));

        // Registers the viewer package so the helper treats the app as installed.
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.versionName = "2.1";
        shadowOf(app().getPackageManager()).installPackage(reader);
        final File doc = new File(helper.getFilePath(DOC));
        network(ConnectivityManager.TYPE_MOBILE);
        helper.openFile(DOC);
        confirm("当前不是WiFi网络，继续下载将消耗流量，是否继续？");
        // guide.pdf is not on the server yet, so the download fails with a toast and no file is
        // left behind.
        await(() -> ShadowToast.showedToast("下载失败，请稍后重试"));
        assertFalse(doc.exists());
        server.files.put("dl.portal.example/files/guide.pdf", "%PDF-1.4".getBytes());
        helper.openFile(DOC);
        confirm("当前不是WiFi网络，继续下载将消耗流量，是否继续？");
        // After a successful download the progress dialog is closed and nothing is started.
        await(() -> doc.exists() && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(a));
        // The file now exists, so openFile opens it from the download path with no dialog.
        helper.openFile(DOC);
        Intent open = next(a);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(new File(CorePreferences.getAppDownloadSDPath(), "guide.pdf").getPath(), open.getData().getPath());
    }
}
