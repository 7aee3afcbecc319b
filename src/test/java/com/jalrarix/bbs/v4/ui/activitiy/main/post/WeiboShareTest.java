/*
 * Builds the share editor from a Thread made from a JSON object and covers three paths. The first
 * binds Sina from the share screen through the settings screen, then posts. The second has a
 * refused QQ Weibo token keep the editor open, followed by an unbind. The third checks that a
 * second send waits for both services' answers. Bindings live in the Thirdpart instance got from
 * app(), and successful posts land in the stub server's weiboStatuses table.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.SettingShareActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart.BBSWeiboAuthActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart.ThirdPartLoginTest;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.core.thirdpart.auth.dto.AccessToken;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a thread to Weibo; bind and unbind the weibo accounts in the share settings. */
public class WeiboShareTest extends ServerTest {

    /**
     * The thread carries subject, forum name and URL, which the editor combines into the default
     * share text checked in the first test.
     */
    private ActivityController<WeiboShareEditActivity> share() throws Exception {
        Thread thread = new Thread(new JSONObject().put("tid", "1").put("subject", "河西新盘怎么样？").put("fname", "房产")
                .put("url", "http://mbbs.forum.example/thread-1.html"));
        return Robolectric.buildActivity(WeiboShareEditActivity.class, new Intent().putExtra("thread", thread)).setup();
    }

    @Test
    public void bindSinaFromTheShareScreenThenShare() throws Exception {
        // Adds the account that the sign-in below authorises as id 5001.
        server.table("oauthAccounts").add(new JSONObject().put("site", "sina").put("id", "5001").put("name", "微博用户"));
        ActivityController<WeiboShareEditActivity> c = share();
        final WeiboShareEditActivity edit = c.get();
        String content = text(edit, R.id.et_share_content);
        // The text starts with subject and forum joined by dashes and ends with the URL plus a
        // trailing space. The stored status equals the trimmed text, so the space is not sent.
        assertTrue(content, content.startsWith("河西新盘怎么样？-房产-") && content.endsWith("详见http://mbbs.forum.example/thread-1.html "));
        // Tapping Sina while it is unbound asks for confirmation. Accepting starts
        // SettingShareActivity, which is awaited because it may start later.
        edit.findViewById(R.id.iv_sina).performClick();
        confirm();
        Intent intent = awaitNext(edit);
        assertEquals(SettingShareActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingShareActivity> sc = Robolectric.buildActivity(SettingShareActivity.class, intent).setup();
        assertEquals("绑定", text(sc.get(), R.id.btn_sina));
        sc.get().findViewById(R.id.btn_sina).performClick();
        BBSWeiboAuthActivity auth = ThirdPartLoginTest.signIn(sc.get(), BBSWeiboAuthActivity.class, "5001",
                "https://api.weibo.com/oauth2/authorize");
        assertTrue(auth.isFinishing());
        assertEquals("5001", Thirdpart.getInstace(app()).getAccessToken(Thirdpart.TYPE_SINA_WEIBO).getOpenId());
        // The binding is shown again only after a pause and resume, when the label switches from
        // 绑定 to 解除绑定.
        sc.pause().resume();
        assertEquals("解除绑定", text(sc.get(), R.id.btn_sina));

        // The editor is resumed so it sees the new Sina binding before Sina is selected and the
        // share is sent.
        c.pause().resume();
        edit.findViewById(R.id.iv_sina).performClick();
        edit.findViewById(R.id.top_do_btn).performClick();
        await(edit::isFinishing);
        JSONObject status = server.table("weiboStatuses").get(0);
        assertEquals("5001", status.getString("id"));
        assertEquals(content.trim(), status.getString("text"));
        assertEquals("新浪微博分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedTokenShowsTheErrorAndUnbindClearsTheAccount() throws Exception {
        // The stub refuses this token, as the error toast below shows.
        Thirdpart.getInstace(app()).bind(Thirdpart.TYPE_QQ_WEIBO, new AccessToken("expired", "", "QQW1"));
        final WeiboShareEditActivity edit = share().get();
        // With no service selected, sending only shows a toast and posts nothing.
        edit.findViewById(R.id.top_do_btn).performClick();
        assertEquals("请选择要分享到的微博", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.iv_qqw).performClick();
        edit.findViewById(R.id.top_do_btn).performClick();
        await(() -> "腾讯微博分享失败：access_token无效".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused share the editor stays open and no status is stored.
        assertFalse(edit.isFinishing());
        assertTrue(server.table("weiboStatuses").isEmpty());

        ActivityController<SettingShareActivity> sc = Robolectric.buildActivity(SettingShareActivity.class).setup();
        sc.get().findViewById(R.id.btn_qqw).performClick();
        // Unbinding needs confirmation, and the binding is cleared asynchronously, hence the
        // await.
        confirm();
        await(() -> !Thirdpart.getInstace(app()).isBind(Thirdpart.TYPE_QQ_WEIBO));
        sc.pause().resume();
        assertEquals("绑定", text(sc.get(), R.id.btn_qqw));
    }

    @Test
    public void sendingAgainWaitsForBothAnswersOfThatTry() throws Exception {
        Thirdpart.getInstace(app()).bind(Thirdpart.TYPE_SINA_WEIBO, new AccessToken("S1", "", "5001"));
        Thirdpart.getInstace(app()).bind(Thirdpart.TYPE_QQ_WEIBO, new AccessToken("Q1", "", "QQW1"));
        final WeiboShareEditActivity edit = share().get();
        edit.findViewById(R.id.iv_sina).performClick();
        edit.findViewById(R.id.iv_qqw).performClick();
        edit.findViewById(R.id.top_do_btn).performClick();
        // On the first send both default tokens are refused, giving exactly two toasts.
        await(() -> ShadowToast.shownToastCount() == 2); // both tokens refused
        final CountDownLatch second = new CountDownLatch(1);
        final AtomicInteger calls = new AtomicInteger();
        // The counter numbers each request. The second one to arrive blocks on the latch for up to
        // ten seconds, so one answer comes back while the other is still pending.
        StubServer.Call ok = r -> {
            if (calls.incrementAndGet() == 2) second.await(10, TimeUnit.SECONDS); // the later answer waits
            return new JSONObject().put("id", 1).put("ret", 0);
        };
        // Both service endpoints are matched by URL prefix and now answer with success.
        server.page("api.weibo.com/2/statuses/", ok);
        server.page("open.t.qq.com/api/t/", ok);
        edit.findViewById(R.id.top_do_btn).performClick();
        // One answer has arrived and shown a third toast, yet the progress dialog is still up and
        // the editor is open. Finishing waits for both answers of this try.
        await(() -> calls.get() == 2 && ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(edit.isFinishing());
        // Releasing the latch lets the held answer return, after which the editor finishes.
        second.countDown();
        await(edit::isFinishing);
    }
}
