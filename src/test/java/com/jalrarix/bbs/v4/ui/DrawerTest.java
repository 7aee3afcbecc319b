/*
 * Drives MainActivity's left drawer against the server that ServerTest provides. The first test
 * checks that the unread dots on two drawer rows clear once the matching messages and notice are
 * read through the API and the activity is resumed. The second checks that the customer-service
 * row asks before dialling, and that it ends in a toast when no network is active. Badge state is
 * read back from the drawer list's row views, and those update asynchronously, so every check
 * waits with await.
 */
package com.jalrarix.bbs.v4.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends ServerTest {

    /**
     * Visibility of the new-item dot in the drawer row at the given adapter position: VISIBLE
     * while unread, GONE once read.
     */
    private int badge(MainActivity main, int position) {
        return row((RecyclerView) main.findViewById(R.id.am_ld_list), position).findViewById(R.id.iv_new).getVisibility();
    }

    @Test
    public void unreadBadgesFollowTheServer() throws Exception {
        login("demo", "demo123");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        await(() -> badge(main, 5) == View.VISIBLE && badge(main, 6) == View.VISIBLE);

        // Reading the conversation between users 1 and 2 and system message 101 through the API
        // marks them read on the server, and the pause/resume cycle makes the activity pick up the
        // change, so the badge at position 5 is only awaited after it.
        app().getApi().getMessageList("1", "2", 0);
        app().getApi().getSystemMsgInfo("101", 0);
        c.pause().resume();
        await(() -> badge(main, 5) == View.GONE);
        // Row 6 stays lit after the messages are read and clears only once the notice itself is
        // fetched.
        assertEquals(View.VISIBLE, badge(main, 6));
        app().getApi().GetNoticeById("1");
        c.pause().resume();
        await(() -> badge(main, 6) == View.GONE);
    }

    @Test
    public void customerServiceAsksThenCallsTheServersNumber() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The number is put into server settings after setup and still reaches the dialog, so it
        // is read when the row is clicked. The dialled URI keeps only the digits: 025-8888 6666
        // becomes tel:02588886666.
        server.settings.put("csPhone", "025-8888 6666");
        drawerItem(main, 8);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("拨打电话：025-8888 6666", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        Intent call = next(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02588886666", call.getDataString());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the number cannot be fetched, and the same row click ends in the
        // can't-get-number toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        drawerItem(main, 8);
        await(() -> "无法获取客服电话，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
