/*
 * Covers MyInfoActivity's avatar upload from the album picker and from the camera with a crop
 * step, plus the gender choice and the address link. Each upload is checked end to end. The local
 * user's avatar must equal the server record, and the bytes stored under that URL in server.files
 * must equal what was written to the picked or captured file. Media is registered only before the
 * camera half, so the album half runs without it.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.classificalabum.BucketListActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.AddressListActivity;
import com.jalrarix.test.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My info: avatar from the album or the camera, gender, the address link. */
public class MyInfoTest extends ServerTest {

    /** The media store's file scan that Android runs on a camera intent's file output (targetSdk 22): keeps the file URI. */
    public static class Media extends ContentProvider {
        /**
         * Answers any call by wrapping the argument path as a file URI under EXTRA_STREAM,
         * whatever the method name.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true reports the provider as loaded; the remaining overrides return null or 0.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Demo's avatar URL as stored on the server, or an empty string when the field is absent.
     */
    private String avatar() {
        return server.userByName("demo").optString("avatar");
    }

    @Test
    public void avatarFromAlbumThenCamera() throws Exception {
        login("demo", "demo123");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(info);
        // A three-byte temp file is the picked image, and its bytes are compared with the uploaded
        // ones below.
        File picture = File.createTempFile("album", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        info.findViewById(R.id.myinfo_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choose_photo).performClick();
        // The album picker is started for a result with max 1, asking for at most one image.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BucketListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("max", 0));
        // The result carries the picked path in a dataList string list; the local avatar is
        // awaited because the upload is asynchronous.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("dataList", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        await(() -> app().getUser_2().getAvatar().length() > 0);
        assertEquals(avatar(), app().getUser_2().getAvatar());
        assertArrayEquals(new byte[]{1, 2, 3}, server.files.get(avatar().replaceFirst("^http://", "")));

        // The first URL is kept so the second upload shows up as a change.
        final String first = avatar();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        info.findViewById(R.id.myinfo_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file, and the test writes two bytes there as the
        // captured photo, creating the parent directories first.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[]{4, 5});
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result the activity starts the crop action; a RESULT_OK with an empty
        // intent completes the flow and uploads the shot.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> !app().getUser_2().getAvatar().equals(first));
        assertEquals(avatar(), app().getUser_2().getAvatar());
        assertArrayEquals(new byte[]{4, 5}, server.files.get(avatar().replaceFirst("^http://", "")));
    }

    @Test
    public void genderAndAddressLink() throws Exception {
        login("demo", "demo123");
        final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.myinfo_gender).performClick();
        // Dialog item 2 sets gender value 2, displayed as 女; the await checks the server record,
        // the local user and the row text together.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        await(() -> server.userByName("demo").optInt("gender") == 2 && app().getUser_2().getGender() == 2
                && shadowOf((android.view.View) info.findViewById(R.id.myinfo_gender)).innerText().contains("女"));

        info.findViewById(R.id.myinfo_address).performClick();
        assertEquals(AddressListActivity.class.getName(), next(info).getComponent().getClassName());
    }
}
