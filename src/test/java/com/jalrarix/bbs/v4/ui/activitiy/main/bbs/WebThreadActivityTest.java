/*
 * Tests the web thread screen from start to finish. A Thread fetched through the app's API is
 * opened and the page served by the stub server is read back. The page's JavaScript bridge methods
 * are called directly because Robolectric runs no script. The test then drives the top-bar menu
 * for favouriting and sharing, and follows the WebViewClient's image link handling into the
 * picture viewer.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.js.JavascriptInterface;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.BigImgActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;
import com.jalrarix.bbs.v4.ui.view.dialog.ShareDialog;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class WebThreadActivityTest extends ServerTest {
    private WebThreadActivity activity;

    /**
     * The WXAPIFactory and Tencent stubs keep their installed flag and sent requests in static
     * fields, so they are cleared here or later tests would see this test's shares.
     */
    @After
    public void noWeChat() {
        WXAPIFactory.setWXAppInstalledForTest(false);
        WXAPIFactory.sentReqs.clear();
        Tencent.sharedToQQ.clear();
    }

    /**
     * Opens the top bar's popup menu and clicks the entry at item; the right group is the topbar's
     * third child. The click is given a real row view from the adapter. Entry 0 favourites and
     * entry 1 shares.
     */
    private void menu(int item) throws Exception {
        ViewGroup right = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(2);
        right.getChildAt(2).performClick(); // after the write button and its word
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.title_list);
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    private void share(final int channel) throws Exception {
        // The dialog shown before is remembered, so the wait only ends on a newly opened
        // ShareDialog and not on one left from an earlier share.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        menu(1);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(channel).performClick();
    }

    @Test
    public void threadPageAndItsJsBridge() throws Exception {
        // Two image URLs on the first post make the served page carry image links; the end of the
        // test clicks the first one.
        server.table("posts").get(0).put("images", new JSONArray().put(StubServer.UPLOAD_URL + "a.jpg").put(StubServer.UPLOAD_URL + "b.jpg"));
        Thread thread = app().getApi().getThread("2", 0).get(0);
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebThreadActivity.goToThread(list, thread);
        Intent intent = next(list);
        activity = Robolectric.buildActivity(WebThreadActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals("http://mbbs.forum.example/app/showthread/1", url);
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes Scanner return the whole stream as one token, decoded as GBK.
        String page = new Scanner(in, "GBK").useDelimiter("\\A").next();
        assertTrue(page.contains("想在河西买房") && page.contains("house365js.replyTo(") && page.contains("<a href=\"" + StubServer.UPLOAD_URL + "a.jpg"));

        JavascriptInterface js = (JavascriptInterface) shadowOf(webView).getJavascriptInterface("house365js");
        // Replying while logged out starts the login screen instead of the write screen.
        js.replyTo(1, 2, "2", "lily", "交通方便，价格偏高。");
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        login("demo", "demo123");
        js.replyTo(1, 2, "2", "lily", "交通方便，价格偏高。");
        Intent write = next(activity);
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        // The quoted floor's URL is the thread URL with the post id appended: showthread/1 plus
        // /2.
        assertEquals("http://mbbs.forum.example/app/showthread/1/2", ((Thread) write.getSerializableExtra("thread")).getUrl());
        assertEquals("lily", ((Post) write.getSerializableExtra("post")).getAuthor().getAuthor());

        js.reportFloor(1, 2);
        assertEquals("确认要举报该内容吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        await(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.table("reports").get(0).optString("pid"));

        WebThreadActivity.goToThread(list, app().getApi().getThread("1963", 0).get(0)); // another thread's screen
        menu(0);
        // The favourite saved is thread 1, the one this activity shows, and the thread's isfav
        // flag turns to 1.
        await(() -> server.table("favthreads").size() == 1 && activity.thread.getIsfav() == 1);
        assertEquals("1", server.table("favthreads").get(0).optString("tid"));

        // With the stub reporting the app as installed, the weixin channel sends one request that
        // carries the thread URL.
        WXAPIFactory.setWXAppInstalledForTest(true);
        share(com.jalrarix.ext.R.id.weixin);
        await(() -> WXAPIFactory.sentReqs.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0);
        assertEquals("http://mbbs.forum.example/app/showthread/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        share(com.jalrarix.ext.R.id.tencent_friend);
        assertEquals("河西新盘怎么样？", Tencent.sharedToQQ.get(0).getString("title"));
        share(com.jalrarix.ext.R.id.system_msg);
        assertTrue(next(activity).getStringExtra("sms_body").endsWith("showthread/1"));
        share(com.jalrarix.ext.R.id.sys_copy);
        assertEquals("http://mbbs.forum.example/app/showthread/1",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Returning true means the WebView does not load the image link itself; the picture viewer
        // is started instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StubServer.UPLOAD_URL + "a.jpg"));
        Intent pictures = next(activity);
        assertEquals(BigImgActivity.class.getName(), pictures.getComponent().getClassName());
        final BigImgActivity big = Robolectric.buildActivity(BigImgActivity.class, pictures).setup().get();
        // The counter reads 1/2: the first of the post's two images.
        await(() -> "1/2".equals(text(big, R.id.tv_page)));
        server.on("forum.getpiclistbytidnew", r -> ""); // the pictures can't be had: a touch finds no page
        BigImgActivity none = Robolectric.buildActivity(BigImgActivity.class, pictures).setup().get();
        // awaitAllTasks lets the empty picture request finish before the touch, which must be
        // handled without throwing on a pager with no pages.
        awaitAllTasks();
        none.findViewById(R.id.viewPager).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }
}
