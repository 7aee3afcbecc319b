/*
 * Robolectric tests drive the photo screens against ServerTest's in-process server and login
 * helpers: PhotoActivity's tab grids, subject pages with camera and album contribution, uploading,
 * a photo's detail page (like, save, delete, swipe), paged comments, the album picker and the
 * full-screen album. Media answers MediaStore queries and calls, and its static scanned map lets a
 * test recover the file path behind a content URI the app was handed. Small helpers unwrap
 * pull-to-refresh views, pop the next started intent or the latest popup, and run an intent's
 * activity through setup(). Loads are asynchronous, so tests poll with await on adapter counts or
 * view text before asserting.
 */
package com.jalrarix.bbs.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.classificalabum.BucketListActivity;
import com.jalrarix.bbs.model.Comment;
import com.jalrarix.bbs.util.AlbumFullScreenActivity;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.SettingActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindPhoneActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.touch.ImageViewTouch;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshListView;
import com.jalrarix.test.ServerTest;
import com.jalrarix.test.TabHostShadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The photo albums: PhotoActivity's tabs, subjects, a photo, its comments, uploads. Photos newest first: 7, 6, 5. */
@Config(shadows = {TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class, TabHostShadows.TabActivities.class})
public class PhotoTest extends ServerTest {

    /** The device's MediaStore: its images, and the scan giving a camera's file output a content URI. */
    public static class Media extends ContentProvider {
        /**
         * Static so a test can look up the path behind the output URI the app placed in its
         * capture intent; keys come from call, so with an empty map the first URI ends in /1.
         */
        static final Map<Uri, String> scanned = new HashMap<Uri, String>();

        @Override
        public boolean onCreate() {
            // Returning true reports a successful load; the provider keeps no state beyond
            // scanned.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query ignores uri, selection, args and order and returns the same four rows,
            // whose two values fill the requested columns in order; MatrixCursor.addRow throws if
            // columns does not hold exactly two names. Three rows sit in Camera and one in
            // Screenshots, which the album picker counts per bucket.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg", "Camera"});
            c.addRow(new Object[]{"/sdcard/Pictures/Screenshots/s.png", "Screenshots"});
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg", "Camera"});
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/c.jpg", "Camera"});
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The new id is one more than the number of URIs issued so far: an empty map gives
            // .../media/1, the next call .../media/2. method and extras are ignored; arg is stored
            // under the URI, which is returned under EXTRA_STREAM.
            Uri uri = Uri.parse("content://media/external/images/media/" + (scanned.size() + 1));
            scanned.put(uri, arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        /**
         * Type lookups and writes are unsupported here: no MIME type, no inserted URI, zero rows
         * deleted or updated.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static GridView grid(Activity a) {
        // The adapter lives on the grid inside the pull-to-refresh wrapper; if a lacks
        // R.id.pull_refresh_grid, the cast passes on null and getRefreshableView throws
        // NullPointerException.
        return ((PullToRefreshGridView) a.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int count(AdapterView<?> v) {
        // A view without an adapter counts as empty, so await conditions can poll before the first
        // load sets one.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    private static Intent next() {
        // Each call removes and returns one recorded start, so consecutive calls give successive
        // intents and null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        // Only the most recent popup is returned, so a step that fails to show its own popup
        // leaves the previous one here.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent i) throws Exception {
        // The class comes from the intent's component, so i must be explicit; setup() runs the
        // lifecycle through resume and visible before the instance is returned, and a mismatched T
        // fails with ClassCastException where the result is assigned.
        return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    private static Intent detail(String contentid, String istype) {
        // Callers add any further extras, such as from, tagid or noticeid.
        return new Intent(RuntimeEnvironment.getApplication(), AtlasDetailActivity.class).putExtra("contentid", contentid)
                .putExtra("istype", istype);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 bitmap encoded as PNG gives real image bytes to serve or write; PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static TabHost tabs(PhotoActivity photo) {
        return (TabHost) photo.findViewById(R.id.tabs_photo);
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // The first move covers a tenth of the way at 10 ms, the second reaches the end at 30 ms
        // and the finger lifts at 40 ms; dragging y from 300 to 20 puts the first move at 272.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) / 10, y0 + (y1 - y0) / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void swipe(View v, float fromX, float toX) {
        // Drags horizontally at y 300; fromX below toX moves right, which the detail tests treat
        // as asking for the previous photo.
        drag(v, fromX, 300, toX, 300);
    }

    @Test
    public void photosByTag() throws Exception {
        PackageManager pm = app().getPackageManager();
        // The launcher query is limited to the app's package, and each entry is recorded as class
        // name plus label so one assertion checks both.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<String> entries = new ArrayList<String>();
        for (ResolveInfo entry : pm.queryIntentActivities(launcher, 0)) entries.add(entry.activityInfo.name + " " + entry.loadLabel(pm));
        assertTrue(entries.contains(PhotoActivity.class.getName() + " 社区相册"));
        // Reusing the launcher intent with its class set starts the activity as a launcher tap
        // would.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                launcher.setClassName(app(), PhotoActivity.class.getName())).setup().get();
        // Each tab's content is an activity held by the LocalActivityManager under its tab id; tab
        // 0 lists every photo, three before any tag filter.
        final GridView grid = grid(photo.getLocalActivityManager().getActivity("0"));
        await(() -> count(grid) == 3);
        // Clicking the first tab shows a popup whose grid holds four tags.
        tabs(photo).getTabWidget().getChildTabViewAt(0).performClick();
        final GridView tags = (GridView) popup().getContentView().findViewById(R.id.tab_view);
        await(() -> count(tags) == 4);
        // Choosing the tag at position 1 narrows the grid from three photos to two and puts that
        // tag's name on the first tab's label.
        shadowOf(tags).performItemClick(1);
        await(() -> count(grid) == 2);
        assertEquals("风景", ((TextView) tabs(photo).getTabWidget().getChildAt(0).findViewById(R.id.ic_tab)).getText());
        // Position 1 of the filtered grid is photo 5; the intent also carries tag id 1, which
        // detail swipes use to stay within that tag.
        shadowOf(grid).performItemClick(1);
        Intent open = next();
        assertEquals(AtlasDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("contentid"));
        assertEquals("1", open.getStringExtra("tagid"));
    }

    @Test
    public void subjectsAndContributingFromTheCamera() throws Exception {
        // Registering Media under the media authority, the one MediaStore URIs use, routes the
        // app's image queries and scan calls to it.
        Robolectric.buildContentProvider(Media.class).create("media");
        login("demo", "demo123");
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        tabs(photo).getTabWidget().getChildTabViewAt(1).performClick();
        // Tab 1 hosts the subject list; position 1 is the subject with activeid 1, as the upload
        // intent later shows.
        final ListView subjects = list(photo.getLocalActivityManager().getActivity("1"), R.id.focus_list);
        await(() -> count(subjects) == 2);
        shadowOf(subjects).performItemClick(1);
        final SpecialDetailActivity subject = start(next());
        // The wait covers both the subject's two photos and the camera button becoming visible.
        await(() -> count(grid(subject)) == 2 && subject.findViewById(R.id.btn_camera).isShown());
        assertEquals("晒晒你家的阳台", text(subject, R.id.event_title));

        // The camera button opens a popup offering capture or album choice; capture starts
        // ACTION_IMAGE_CAPTURE for a result.
        subject.findViewById(R.id.btn_camera).performClick();
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity shadow = shadowOf(subject);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent's EXTRA_OUTPUT is a URI issued by Media.call, so scanned maps it back
        // to a file path; PNG bytes are written there before the result is delivered.
        File shot = new File(Media.scanned.get((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        Files.write(shot.toPath(), png());
        // The result carries no data, so the flow goes on from the file it named in EXTRA_OUTPUT;
        // the next activity started for a result is the crop.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A successful crop starts UpLoadActivity with the subject's id and name and the captured
        // File, which equals shot by path.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        Intent upload = next();
        assertEquals(UpLoadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("1", upload.getStringExtra("activeid"));
        assertEquals("阳台", upload.getStringExtra("activename"));
        assertEquals(shot, upload.getSerializableExtra("file"));
    }

    @Test
    public void uploadFromTheAlbumShowsInItsTagAndInMine() throws Exception {
        login("demo", "demo123");
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Logged in, the third tab opens without a login redirect, so the tab 0 and tab 2
        // activities both exist and are read side by side.
        tabs(photo).getTabWidget().getChildTabViewAt(2).performClick();
        final GridView all = grid(photo.getLocalActivityManager().getActivity("0"));
        final GridView mine = grid(photo.getLocalActivityManager().getActivity("2"));
        // Three photos in all, one of them the logged-in user's.
        await(() -> count(all) == 3 && count(mine) == 1);
        // Subject 1 is opened directly rather than through the subject list.
        final SpecialDetailActivity subject = start(new Intent(photo, SpecialDetailActivity.class).putExtra("activeid", "1"));
        await(() -> subject.findViewById(R.id.btn_camera).isShown());
        subject.findViewById(R.id.btn_camera).performClick();
        popup().getContentView().findViewById(R.id.btn_choose_photo).performClick();
        ShadowActivity shadow = shadowOf(subject);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked content URI is handed back; the crop that follows targets that same URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("content://media/external/images/1", crop.getDataString());
        byte[] cropped = png();
        // The crop's EXTRA_OUTPUT is a file URI; writing fresh PNG bytes to its path makes them
        // the image that gets uploaded, checked byte for byte below.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());

        final UpLoadActivity upload = start(next());
        final GridView tags = (GridView) upload.findViewById(R.id.tab_gridview);
        // The tag checkboxes must be laid out as children, not just counted by the adapter, before
        // getChildAt can reach them.
        await(() -> count(tags) == 3 && tags.getChildCount() == 3);
        upload.findViewById(R.id.btn_upload).performClick();
        // With no tag checked the upload is refused with a toast and the activity stays open.
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertEquals("风景", ((CheckBox) tags.getChildAt(0)).getText());
        tags.getChildAt(0).performClick();
        type(upload, R.id.ed_pic_remark, "阳台一角");
        upload.findViewById(R.id.btn_upload).performClick();
        // A successful upload finishes the activity, so isFinishing marks the end of the request.
        await(upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JSONObject p = server.find("photos", "message", "阳台一角");
        assertEquals("1", p.getString("uid"));
        assertEquals("1", p.getString("tagsid"));
        assertEquals("1", p.getString("activeid"));
        // The stored image URL without its scheme is the key under which the server keeps the
        // uploaded bytes, which must equal the cropped file's.
        assertTrue(Arrays.equals(cropped, server.files.get(p.getString("images").replaceFirst("^http://", ""))));
        // The upload refreshes three open grids without any manual reload: all photos 3 to 4, mine
        // 1 to 2, and the subject's 2 to 3.
        await(() -> count(all) == 4 && count(mine) == 2 && count(grid(subject)) == 3);
    }

    @Test
    public void myPhotosOrTheLoginLink() throws Exception {
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // Logged out, the third tab starts LoginActivity instead of loading.
        tabs(photo).getTabWidget().getChildTabViewAt(2).performClick();
        Intent toLogin = next();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final GridView mine = grid(photo.getLocalActivityManager().getActivity("2"));
        // Letting every pending task finish shows the empty count is final, not a load still in
        // flight.
        awaitAllTasks();
        assertEquals(0, count(mine));

        final LoginActivity login = start(toLogin);
        type(login, R.id.al_et_username, "demo");
        type(login, R.id.al_et_password, "demo123");
        login.findViewById(R.id.al_btn_login).performClick();
        // Logging in refreshes the already-created mine grid to the user's one photo, laid out as
        // a child so it can be clicked.
        await(() -> login.isFinishing() && count(mine) == 1 && mine.getChildCount() == 1);
        shadowOf(mine).performItemClick(0);
        Intent open = next();
        assertEquals("7", open.getStringExtra("contentid"));
        // Own photos open with istype 2, the value the delete test uses to get the delete option.
        assertEquals("2", open.getStringExtra("istype"));

        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.as_btn_logout).performClick();
        // Logging out from settings empties the mine grid again, adapter count and children alike.
        await(() -> setting.isFinishing() && count(mine) == 0 && mine.getChildCount() == 0);
    }

    @Test
    public void photoDetailLikeAndSave() throws Exception {
        login("demo", "demo123");
        final AtlasDetailActivity d = start(detail("6", "0").putExtra("from", 0));
        // Once the remark shows, the user, tag and subject fields are already filled and are read
        // without waiting.
        await(() -> text(d, R.id.pic_remark).equals("阳台上的早餐"));
        assertEquals("lily", text(d, R.id.user_name));
        assertEquals("美食", text(d, R.id.pic_tab));
        assertEquals("晒晒你家的阳台", text(d, R.id.pic_event_tab));
        assertEquals("(0)", text(d, R.id.agree_num));

        d.findViewById(R.id.agree_layout).performClick();
        // The first like raises the count from 0 to 1 and toasts success.
        await(() -> text(d, R.id.agree_num).equals("(1)"));
        assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.agree_layout).performClick();
        // A second like is refused at once, without waiting on the server, which keeps exactly one
        // praise row for photo 6.
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.findAll("photoPraises", "contentid", "6").size());

        // ALBUM_PATH was fixed when the class loaded, under the storage of the first test that used it
        Field album = AtlasDetailActivity.class.getDeclaredField("ALBUM_PATH");
        album.setAccessible(true);
        // Only the album folder's parent is created; the first save fails while the server has no
        // bytes for photo 6, and it leaves the folder empty or absent.
        new File((String) album.get(null)).getParentFile().mkdirs();
        d.findViewById(R.id.more_layout).performClick();
        // The delete option is hidden when the photo is not the user's own.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.btn_delete_photo).getVisibility());
        popup().getContentView().findViewById(R.id.btn_save_photo).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存失败"));
        String[] none = new File((String) album.get(null)).list();
        assertTrue(none == null || none.length == 0);
        // Serving the image under its host-and-path key lets the second save write exactly one
        // non-empty file.
        server.files.put("img.portal.example/photo/6.jpg", png());
        d.findViewById(R.id.more_layout).performClick();
        popup().getContentView().findViewById(R.id.btn_save_photo).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功"));
        File[] saved = new File((String) album.get(null)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // The like left a notice for the photo's owner, uid 2.
        final JSONObject notice = server.find("notices", "contentid", "6");
        assertEquals("2", notice.getString("uid"));
        login("lily", "lily123");
        // Opening with istype 3 and the notice id marks that notice read; notice is the server's
        // own row, so the wait sees the change in place.
        final AtlasDetailActivity own = start(detail("6", "3").putExtra("noticeid", notice.getString("noticeid")));
        await(() -> "1".equals(notice.optString("messageread")) && text(own, R.id.agree_num).equals("(1)"));

        ActivityController<AtlasDetailActivity> closed = Robolectric.buildActivity(AtlasDetailActivity.class, detail("5", "0")).setup();
        await(() -> text(closed.get(), R.id.pic_remark).length() > 0);
        closed.get().findViewById(R.id.more_layout).performClick();
        popup().getContentView().findViewById(R.id.btn_save_photo).performClick();
        // The toast count is taken before destroying, so the wait below detects a toast shown only
        // after the activity is gone, and that toast carries the failure message.
        int toasts = ShadowToast.shownToastCount();
        closed.destroy();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("图片保存失败！请检测是否安装sd卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingOnesOwnPhoto() throws Exception {
        login("demo", "demo123");
        final AtlasDetailActivity d = start(detail("7", "2").putExtra("from", 1));
        // The comment count of 1 shows the detail has loaded before the menu is opened.
        await(() -> text(d, R.id.comment_num).equals("(1)"));
        d.findViewById(R.id.more_layout).performClick();
        View delete = popup().getContentView().findViewById(R.id.btn_delete_photo);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        await(d::isFinishing);
        // Deleting removes the photo together with its comments and praises on the server.
        assertNull(server.find("photos", "contentid", "7"));
        assertTrue(server.findAll("photoComments", "contentid", "7").isEmpty());
        assertTrue(server.findAll("photoPraises", "contentid", "7").isEmpty());
    }

    @Test
    public void commentsPagedAndAdded() throws Exception {
        // Adds 21 comments on photo 6 by uid 2 with ids 101 to 121 and datelines rising with i, so
        // the 21st is the newest.
        for (int i = 1; i <= 21; i++) {
            server.table("photoComments").add(new JSONObject().put("id", String.valueOf(100 + i)).put("contentid", "6")
                    .put("userid", "2").put("username", "lily").put("content", "第" + i + "条").put("dateline", 1717200000 + i));
        }
        login("demo", "demo123");
        final AtlasDetailActivity d = start(detail("6", "0"));
        final ListView latest = (ListView) d.findViewById(R.id.listView_shop);
        // The detail page previews only the two newest comments, newest first.
        await(() -> count(latest) == 2);
        assertEquals("第21条", ((Comment) latest.getAdapter().getItem(0)).getContent());
        d.findViewById(R.id.comment_layout).performClick();
        final CommentListActivity c = start(next());
        final ListView comments = list(c, R.id.listView_comment);
        // The comment list's first page holds 20 of the 21.
        await(() -> count(comments) == 20);
        // Selecting the last row and idling the main looper lays the list out at its bottom, so
        // the upward drag that follows reaches the end and loads the next page.
        comments.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        drag(c.findViewById(R.id.listView_comment), 100, 300, 100, 20);
        await(() -> count(comments) == 21);
        // The second page adds the single remaining comment, the oldest, at position 20.
        assertEquals("第1条", ((Comment) comments.getAdapter().getItem(20)).getContent());

        type(c, R.id.common_edit, "早餐很丰盛");
        c.findViewById(R.id.btn_comment).performClick();
        // The new comment is placed at the top of the list.
        await(() -> "早餐很丰盛".equals(((Comment) comments.getAdapter().getItem(0)).getContent()));
        JSONObject mine = server.find("photoComments", "content", "早餐很丰盛");
        assertEquals("1", mine.getString("userid"));
        // The stored row carries the commenter's uid 1 and, under authorusername, the photo
        // owner's name.
        assertEquals("lily", mine.getString("authorusername"));
        // The detail page's two-item preview refreshes to start with the new comment without being
        // reopened.
        await(() -> count(latest) == 2 && "早餐很丰盛".equals(((Comment) latest.getAdapter().getItem(0)).getContent()));

        final JSONObject notice = server.find("notices", "contentid", "6");
        // The comment left an ssp_comment notice on photo 6.
        assertEquals("ssp_comment", notice.getString("type"));
        login("lily", "lily123");
        // The owner opening the list with the notice id gets the first page of 20 and the notice
        // marked read.
        final CommentListActivity own = start(new Intent(d, CommentListActivity.class).putExtra("contentid", "6")
                .putExtra("isclick", "false").putExtra("noticeid", notice.getString("noticeid")));
        await(() -> count(list(own, R.id.listView_comment)) == 20 && "1".equals(notice.optString("messageread")));
    }

    @Test
    public void loggedOutLikingCommentingOrContributingOpensLogin() throws Exception {
        // Logged out, each of like, comment and the subject's camera button starts LoginActivity
        // instead of acting.
        final AtlasDetailActivity d = start(detail("6", "0"));
        await(() -> text(d, R.id.pic_remark).length() > 0);
        d.findViewById(R.id.agree_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        d.findViewById(R.id.comment_layout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        final SpecialDetailActivity subject = start(new Intent(d, SpecialDetailActivity.class).putExtra("activeid", "1"));
        await(() -> subject.findViewById(R.id.btn_camera).isShown());
        subject.findViewById(R.id.btn_camera).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aSubjectAskingForAPhoneNeedsABoundOne() throws Exception {
        login("lily", "lily123");
        final SpecialDetailActivity subject = start(new Intent(RuntimeEnvironment.getApplication(), SpecialDetailActivity.class)
                .putExtra("activeid", "2"));
        await(() -> subject.findViewById(R.id.btn_camera).isShown());
        // Subject 2 shows its no_atla view, and for a user without a bound phone the camera button
        // starts BindPhoneActivity.
        assertEquals(View.VISIBLE, subject.findViewById(R.id.no_atla).getVisibility());
        subject.findViewById(R.id.btn_camera).performClick();
        assertEquals(BindPhoneActivity.class.getName(), next().getComponent().getClassName());

        // After logging in with a bound phone, the same button starts no activity and shows the
        // photo popup.
        loginWithBoundPhone("demo", "demo123");
        subject.findViewById(R.id.btn_camera).performClick();
        assertNull(next());
        assertTrue(popup().isShowing());
    }

    @Test
    public void aSubjectsPicturesLoadOffTheMainThread() throws Exception {
        server.files.put("img.portal.example/subject/in.png", png());
        // The subject's content now embeds an image the fake server serves.
        server.find("subjects", "activeid", "1").put("content", "<p>阳台<img src=\"http://img.portal.example/subject/in.png\"></p>");
        final List<Boolean> onMain = new ArrayList<Boolean>();
        // HttpURLConnection consults the default ResponseCache before sending, so get records, for
        // the image request only, whether it ran on the main thread; returning null lets the
        // request go out.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                if (uri.getPath().endsWith("in.png")) onMain.add(Looper.getMainLooper().isCurrentThread());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection conn) {
                return null;
            }
        });
        try {
            final SpecialDetailActivity subject = start(new Intent(app(), SpecialDetailActivity.class).putExtra("activeid", "1"));
            await(() -> text(subject, R.id.txt_subject_detail).startsWith("阳台"));
        } finally {
            // The cache is JVM-wide, so it is removed in finally even when the wait fails.
            ResponseCache.setDefault(null);
        }
        // Exactly one fetch of the image, made off the main thread.
        assertEquals(Arrays.asList(false), onMain);
    }

    @Test
    public void aCropResultBeforeTheSubjectLoadsAndNoTagsToChoose() throws Exception {
        final CountDownLatch loaded = new CountDownLatch(1);
        // The subject reply is held until loaded is counted down, waiting at most 10 seconds and
        // answering null on timeout; tags come back empty.
        server.on("streetmate.getSpecialInfo", r -> loaded.await(10, TimeUnit.SECONDS) ? server.find("subjects", "activeid", "1") : null);
        server.on("streetmate.getTags", r -> new JSONArray());
        login("demo", "demo123");
        SpecialDetailActivity subject = start(new Intent(app(), SpecialDetailActivity.class).putExtra("activeid", "1"));
        // The crop result arrives while the subject request is still blocked; once released, the
        // upload intent still carries activeid 1.
        shadowOf(subject).callOnActivityResult(SpecialDetailActivity.PHOTORESOULT, Activity.RESULT_OK, new Intent());
        loaded.countDown();
        Intent upload = next();
        assertEquals("1", upload.getStringExtra("activeid"));
        UpLoadActivity up = start(upload);
        awaitAllTasks();
        // With no tags the grid is empty, and the upload is still refused for lack of a tag.
        assertEquals(0, count((GridView) up.findViewById(R.id.tab_gridview)));
        up.findViewById(R.id.btn_upload).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingToPrevAndNextStopsAtEitherEnd() throws Exception {
        final AtlasDetailActivity newest = start(detail("7", "0"));
        await(() -> text(newest, R.id.pic_remark).length() > 0);
        // From the newest photo a rightward swipe finds no previous photo and only toasts.
        swipe(newest.getWindow().getDecorView(), 50, 400);
        assertEquals("没有上一张图片", ShadowToast.getTextOfLatestToast());
        swipe(newest.getWindow().getDecorView(), 400, 50);
        // A leftward swipe opens photo 6 with pon 1 and finishes the current page.
        Intent older = next();
        assertEquals("6", older.getStringExtra("contentid"));
        assertEquals("1", older.getStringExtra("pon"));
        assertTrue(newest.isFinishing());

        final AtlasDetailActivity oldest = start(detail("5", "0"));
        await(() -> text(oldest, R.id.pic_remark).length() > 0);
        // From the oldest photo, leftward finds no next photo while rightward opens photo 6.
        swipe(oldest.getWindow().getDecorView(), 400, 50);
        assertEquals("没有下一张图片", ShadowToast.getTextOfLatestToast());
        swipe(oldest.getWindow().getDecorView(), 50, 400);
        assertEquals("6", next().getStringExtra("contentid"));

        final AtlasDetailActivity tagged = start(detail("7", "0").putExtra("tagid", "1"));
        await(() -> text(tagged, R.id.pic_remark).length() > 0);
        // With tag 1 given, the next photo after 7 is 5, skipping 6.
        swipe(tagged.getWindow().getDecorView(), 400, 50);
        assertEquals("5", next().getStringExtra("contentid"));
    }

    @Test
    public void albumPickerReturnsUpToTheGivenNumber() throws Exception {
        Robolectric.buildContentProvider(Media.class).create("media");
        BucketListActivity pick = Robolectric.buildActivity(BucketListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BucketListActivity.class).putExtra("max", 2)).setup().get();
        ListView buckets = (ListView) pick.findViewById(R.id.bucket_list);
        // Media's rows are grouped into buckets; Camera holds three of them and is listed first.
        assertEquals("Camera（3）", buckets.getAdapter().getItem(0));
        shadowOf(buckets).performItemClick(0);
        GridView images = (GridView) pick.findViewById(R.id.image_grid);
        assertEquals(3, count(images));
        // Picking positions 0 and 2 fills the limit of 2, so position 1 is refused with a toast.
        shadowOf(images).performItemClick(0);
        shadowOf(images).performItemClick(2);
        shadowOf(images).performItemClick(1);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result lists the chosen paths in the order picked; positions 0 and 2 map to a.jpg
        // and c.jpg in query order.
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/c.jpg"),
                shadowOf(pick).getResultIntent().getStringArrayListExtra("dataList"));
    }

    private static MotionEvent fingers(int action, float... xs) {
        // Builds one pointer per x with ids counting up from 0, all at y 200, so each event
        // carries exactly the pointers passed; the trailing arguments are meta state, button
        // state, x and y precision, device id, edge flags, source and flags.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fullScreenAlbumSwipesZoomsAndShowsItsHeader() throws Exception {
        ArrayList<String> pictures = new ArrayList<String>();
        for (int i = 1; i <= 3; i++) {
            server.files.put("img.portal.example/album/" + i + ".png", png());
            pictures.add("http://img.portal.example/album/" + i + ".png");
        }
        AlbumFullScreenActivity a = Robolectric.buildActivity(AlbumFullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumFullScreenActivity.class)
                        .putStringArrayListExtra(AlbumFullScreenActivity.INTENT_ALBUM_PIC_LIST, pictures)
                        .putExtra(AlbumFullScreenActivity.INTENT_ALBUM_POS, 1)).setup().get();
        // Position 1 of three pictures shows as 2/3.
        assertEquals("2/3", text(a, R.id.top_nav_title));
        View album = a.findViewById(com.jalrarix.ext.R.id.albumView);
        // A leftward swipe moves to the third picture.
        swipe(album, 300, 20);
        assertEquals("3/3", text(a, R.id.top_nav_title));

        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 150));
        // Or-ing index 1 into the action marks the second finger going down; the fingers then
        // spread from 20 to 80 to 120 pixels apart, a pinch outward.
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 170));
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 120, 200));
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 220));
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 220));
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 100));
        // The pinch leaves the page unchanged, and exactly one page child is scaled beyond 1.01, a
        // margin that keeps float rounding at 1 from counting.
        assertEquals("3/3", text(a, R.id.top_nav_title));
        ViewPager pager = (ViewPager) ((ViewGroup) album).getChildAt(0);
        int zoomed = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageViewTouch) pager.getChildAt(i)).getScale() > 1.01f) zoomed++;
        }
        assertEquals(1, zoomed);

        View header = a.findViewById(R.id.head_view_layout);
        // The header starts hidden; a single tap followed by a second of main-looper time brings
        // it up.
        assertEquals(View.INVISIBLE, header.getVisibility());
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 150));
        album.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 150));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, header.getVisibility());
    }
}
