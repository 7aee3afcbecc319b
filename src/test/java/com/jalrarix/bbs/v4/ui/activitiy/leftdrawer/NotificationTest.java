/*
 * Checks the notices screen reached from the drawer: three notices for demo, only the first marked
 * new, each opening a different target. Clicking the first records it as read on the server and
 * opens the thread, both asynchronously, hence awaitNext. The second opens AtlasDetailActivity
 * with content, notice and type ids, and the third opens CommentListActivity. Deleting goes
 * through a long-press menu and then a confirm dialog, removes the record from the server and
 * starts no activity.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.photos.AtlasDetailActivity;
import com.jalrarix.bbs.photos.CommentListActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends ServerTest {

    @Test
    public void noticesOpenTheirTargetsAndDelete() throws Exception {
        login("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = drawerItem(main, 6);
        final NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, i).setup().get();
        final ExRecyclerView list = (ExRecyclerView) a.findViewById(R.id.an_list);
        await(() -> !list.isRefreshing() && count(list) == 3);
        View row = row(list, 0);
        // Row 0 is a reply notice from lily; its title joins the user, the action and the thread
        // subject.
        assertEquals("lily 回复了您的帖子 河西新盘怎么样？", text(row, R.id.an_tv_title));
        assertEquals("lily", text(row, R.id.an_tv_username));
        assertEquals(View.VISIBLE, row.findViewById(R.id.an_iv_new).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.an_iv_new).getVisibility());

        row(list, 0).performClick();
        // The read state is stored as messageread "1", and the thread screen is awaited rather
        // than read at once because it starts asynchronously.
        await(() -> "1".equals(server.find("notices", "noticeid", "1").optString("messageread")));
        Intent thread = awaitNext(a);
        assertEquals(WebThreadActivity.class.getName(), thread.getComponent().getClassName());
        com.jalrarix.bbs.v4.common.model.Thread opened = (com.jalrarix.bbs.v4.common.model.Thread) thread.getSerializableExtra("thread");
        assertEquals("1", opened.getTid());
        assertEquals("河西新盘怎么样？", opened.getSubject());

        row(list, 1).performClick();
        Intent like = next(a);
        assertEquals(AtlasDetailActivity.class.getName(), like.getComponent().getClassName());
        assertEquals("7", like.getStringExtra("contentid"));
        assertEquals("2", like.getStringExtra("noticeid"));
        assertEquals("3", like.getStringExtra("istype"));
        row(list, 2).performClick();
        Intent comment = next(a);
        assertEquals(CommentListActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("false", comment.getStringExtra("isclick"));

        // Menu item 0 leads to a second, confirming dialog before anything is deleted; after the
        // delete, next must find nothing started.
        row(list, 2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("确定要删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        await(() -> server.find("notices", "noticeid", "3") == null && !list.isRefreshing() && count(list) == 2);
        assertNull(next(a));
    }
}
