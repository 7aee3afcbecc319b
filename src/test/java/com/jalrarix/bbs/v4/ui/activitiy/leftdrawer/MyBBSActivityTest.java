/*
 * Walks the four tabs of MyBBSActivity for the logged-in user, seeding a favourite and a post
 * first so that every tab has content. The first two tabs hold Thread items and the last two hold
 * Post items, which is why the loop casts by index. A row in the fourth tab opens a dialog titled
 * with its thread's subject. Its first item opens the thread, and its second starts WriteActivity
 * in post_reply mode, where the test sends a reply and checks that it is stored as the thread's
 * newest post.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class MyBBSActivityTest extends ServerTest {

    @Test
    public void myThreadsFavouritesAndRepliesWithReplySelection() throws Exception {
        login("demo", "demo123");
        // A favourite of thread 2 and a post by demo in thread 2 are written straight into the
        // server tables; the post's message is the one expected in the third tab.
        server.table("favthreads").add(new JSONObject().put("uid", "1").put("tid", "2"));
        server.table("posts").add(new JSONObject().put("pid", "5").put("tid", "2").put("authorid", 1).put("author", "demo")
                .put("message", "我报名").put("dateline", 1717210000));
        MyBBSActivity activity = Robolectric.buildActivity(MyBBSActivity.class, new Intent()).setup().get();
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tablayout);
        final TabPagerAdapter tabs = (TabPagerAdapter) ((CustomViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        String[] expected = {"玄武湖夜景", "周末亲子活动报名", "我报名", "交通方便，价格偏高。"};
        // Each tab is selected in turn so its fragment loads. The list is reached through the
        // pager adapter's fragment and awaited before the first item is read.
        for (int i = 0; i < 4; i++) {
            tabLayout.getTabAt(i).select();
            ExRecyclerView rv = (ExRecyclerView) tabs.getItem(i).getView().findViewById(R.id.recyclerView);
            await(() -> count(rv) > 0);
            Object first = ((ExAdapter) rv.getRecyclerView().getAdapter()).getItem(0);
            assertEquals(expected[i], i < 2 ? ((Thread) first).getSubject() : ((Post) first).getMessage());
            // Only the first tab checks navigation: its top row is thread 3 and opens
            // WebThreadActivity with the Thread as a serializable extra.
            if (i == 0) {
                row(rv, 0).performClick();
                Intent opened = next(activity);
                assertEquals(WebThreadActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("3", ((Thread) opened.getSerializableExtra("thread")).getTid());
            }
        }
        // The fourth tab's list is reused after the loop; clicking its row opens a choice dialog
        // rather than a screen.
        ExRecyclerView replies = (ExRecyclerView) tabs.getItem(3).getView().findViewById(R.id.recyclerView);
        row(replies, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("河西新盘怎么样？", shadowOf(dialog).getTitle());
        shadowOf(dialog).clickOnItem(0);
        Intent opened = next(activity);
        assertEquals("1", ((Thread) opened.getSerializableExtra("thread")).getTid());
        assertEquals(WebThreadActivity.class.getName(), opened.getComponent().getClassName());
        row(replies, 0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent write = next(activity);
        assertEquals("post_reply", write.getStringExtra("from_type"));

        // Typing the reply and pressing the top-bar action posts it. The activity finishes with
        // RESULT_OK, and the new post is the last one stored for thread 1.
        final WriteActivity reply = Robolectric.buildActivity(WriteActivity.class, write).setup().get();
        type(reply, R.id.post_content, "谢谢回复");
        topbarRight(reply).performClick();
        await(() -> reply.isFinishing());
        List<JSONObject> posts = server.findAll("posts", "tid", "1");
        assertEquals("谢谢回复", posts.get(posts.size() - 1).getString("message"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(reply).getResultCode());
    }
}
