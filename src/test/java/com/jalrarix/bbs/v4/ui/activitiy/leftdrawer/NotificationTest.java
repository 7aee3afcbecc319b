package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.photos.AtlasDetailActivity;
import com.jalrarix.bbs.photos.CommentListActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.MallTest;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationTest extends ServerTest {

    private int count(ExRecyclerView list) {
        return ((ExAdapter) list.getRecyclerView().getAdapter()).getRealItemCount();
    }

    @Test
    public void noticesOpenTheirTargetsAndDelete() throws Exception {
        login("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent i = MyExchangeTest.drawerItem(main, 6);
        final NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class, i).setup().get();
        final ExRecyclerView list = (ExRecyclerView) a.findViewById(R.id.an_list);
        await(() -> !list.isRefreshing() && count(list) == 3);
        View row = MallTest.row(list, 0);
        assertEquals("lily 回复了您的帖子 河西新盘怎么样？", ((TextView) row.findViewById(R.id.an_tv_title)).getText().toString());
        assertEquals("lily", ((TextView) row.findViewById(R.id.an_tv_username)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.an_iv_new).getVisibility());
        assertEquals(View.GONE, MallTest.row(list, 1).findViewById(R.id.an_iv_new).getVisibility());

        MallTest.row(list, 0).performClick();
        await(() -> "1".equals(server.find("notices", "noticeid", "1").optString("messageread")));
        final Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(a).getNextStartedActivity()) != null);
        Intent thread = opened[0];
        assertEquals(WebThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", WebThreadActivity.thread.getTid());
        assertEquals("河西新盘怎么样？", WebThreadActivity.thread.getSubject());

        MallTest.row(list, 1).performClick();
        Intent like = shadowOf(a).getNextStartedActivity();
        assertEquals(AtlasDetailActivity.class.getName(), like.getComponent().getClassName());
        assertEquals("7", like.getStringExtra("contentid"));
        assertEquals("2", like.getStringExtra("noticeid"));
        assertEquals("3", like.getStringExtra("istype"));
        MallTest.row(list, 2).performClick();
        Intent comment = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("false", comment.getStringExtra("isclick"));

        MallTest.row(list, 2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要删除吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.find("notices", "noticeid", "3") == null && !list.isRefreshing() && count(list) == 2);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
