/*
 * Drives the main screen's home list against the stub server. open() builds MainActivity, waits
 * for the first load and fills the shared fields main, list and controller, so it must run before
 * the other helpers, which all read them. The first test checks the rows by their l_model_type
 * values, the cached data and timestamp under the "nj" key, and a pull-to-refresh that picks up
 * changed server data. It then checks that clicking a row gives a toast or starts a thread. The
 * second test changes the server's templates before opening, then follows each kind of entrance to
 * the activity it starts.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.db.HomeModelHelper;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.activitiy.WebActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindCommunityActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.PlateActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.adapter.HomeAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {
    /**
     * Set by open() and read by every helper below.
     */
    private MainActivity main;
    private ExRecyclerView list;
    private ActivityController<MainActivity> controller;

    /**
     * Sets up the activity, finds its ExRecyclerView and returns the adapter once the first load
     * has produced rows.
     */
    private HomeAdapter open() throws Exception {
        main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        list = (ExRecyclerView) main.findViewById(R.id.recyclerView);
        // Both conditions are needed so the assertions run on loaded rows; an empty list that is
        // not refreshing does not pass.
        await(() -> !list.isRefreshing() && adapter().getRealItemCount() > 0);
        return adapter();
    }

    /**
     * Read again on every call rather than kept in a field, so it always reflects the adapter the
     * list currently holds.
     */
    private HomeAdapter adapter() {
        return (HomeAdapter) list.getRecyclerView().getAdapter();
    }

    /**
     * Joins each real item's l_model_type with single spaces and trims the trailing one; the first
     * load gives "102 1 2 7 12 100 101 101".
     */
    private String types() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter().getRealItemCount(); i++) sb.append(adapter().getItem(i).getL_model_type()).append(' ');
        return sb.toString().trim();
    }

    /**
     * Takes the next activity intent that main started and fails unless it targets cls, then
     * returns it so callers can read its extras.
     */
    private Intent started(Class<?> cls) {
        Intent i = next(main);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The model class is written out in full because java.lang.Thread is also used in this class
     * to list running threads.
     */
    private static String tid(Intent thread) {
        return ((com.jalrarix.bbs.v4.common.model.Thread) thread.getSerializableExtra("thread")).getTid();
    }

    /**
     * Fakes a swipe on the swipe-refresh layout: down at y=20, a move to y=420 after 50 ms and an
     * up after 100 ms, all sharing down time t, so the drag is 400 px.
     */
    private void pull() {
        View sr = list.findViewById(com.jalrarix.ext.R.id.srLayout);
        long t = SystemClock.uptimeMillis();
        sr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        sr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 420, 0));
        sr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 420, 0));
    }

    @Test
    public void homeLoadsCachesRefreshesAndOpensThreads() throws Exception {
        // No home data has been cached yet, so the stored time for "nj" starts at "0".
        assertEquals("0", HomeModelHelper.getInstance().getlocalTime("nj"));
        // Threads alive before the screen opens, so the check at the end counts only threads the
        // screen started.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        open();
        assertEquals("102 1 2 7 12 100 101 101", types());
        assertEquals("周末亲子活动报名", text(row(list, 6), R.id.at_tv_title));
        // The first load stores the server's update time and the fetched data under "nj".
        assertEquals("1717200000", HomeModelHelper.getInstance().getlocalTime("nj"));
        assertTrue(HomeModelHelper.getInstance().getData("nj").contains("热门活动"));

        // Newer update time, a renamed template 3 and one more thread, so the refresh has changes
        // to show.
        server.settings.put("homeUpdateTime", "1717300000");
        server.find("templates", "l_id", "3").put("l_name", "社区版块");
        server.table("threads").add(new JSONObject().put("tid", "9").put("fid", 2).put("subject", "会员专区")
                .put("authorid", 1).put("author", "demo").put("dateline", 1717300000).put("power", 5)
                .put("types", new org.json.JSONArray().put("index")));
        row(list, 0);
        pull();
        // The pull must start a refresh at once, before waiting for it to end.
        assertTrue(list.isRefreshing());
        await(() -> !list.isRefreshing());
        // After the refresh there is one more 101 row than after the first load.
        assertEquals("102 1 2 7 12 100 101 101 101", types());
        assertEquals("社区版块", text(row(list, 3), R.id.header_tv_title));
        // The banner row's pager holds two pages after the refresh.
        assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.viewpager)).getChildCount());
        assertEquals("1717300000", HomeModelHelper.getInstance().getlocalTime("nj"));

        // Clicking row 6 must show the permission toast and start no activity.
        row(list, 6).performClick();
        assertEquals("您的阅读权限不够", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        row(list, 7).performClick();
        // Clicking row 7 opens the thread with tid 2 in WebThreadActivity.
        assertEquals("2", tid(started(WebThreadActivity.class)));

        // Tearing the screen down fully is what lets the check below see the executor thread end.
        controller.pause().stop().destroy();
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t)
                && Arrays.toString(t.getStackTrace()).contains("ScheduledThreadPoolExecutor"))); // the ads' carousel ends with the screen
    }

    @Test
    public void entrancesGoWhereTheirTypeSends() throws Exception {
        // Entrance 1 of template 3 becomes type "1" with a URL; the grid click below expects
        // WebActivity with that same URL.
        server.find("templates", "l_id", "3").getJSONArray("l_entrances").getJSONObject(1)
                .put("e_type", "1").put("e_did", "https://www.portal.example/m");
        // An extra enabled template of model type 8, which appears at position 5 in the first
        // load.
        server.table("templates").add(new JSONObject().put("l_id", "5").put("l_model_type", "8").put("l_status", 1));
        open();
        assertTrue(types().startsWith("102 1 2 7 12 8 100"));
        row(list, 5);
        ((ViewGroup) row(list, 0).findViewById(R.id.viewpager)).getChildAt(0).performClick();
        // The first banner page opens thread 1.
        assertEquals("1", tid(started(WebThreadActivity.class)));

        // Row 2 has four click targets: two open a thread and a board, one opens a URL, and "more"
        // starts nothing.
        View hot = row(list, 2);
        hot.findViewById(R.id.iv_left1).performClick();
        assertEquals("2", tid(started(WebThreadActivity.class)));
        hot.findViewById(R.id.iv_left2).performClick();
        assertEquals("1662", ((Forum) started(PlateActivity.class).getSerializableExtra("forum")).getFid());
        hot.findViewById(R.id.iv_right1).performClick();
        assertEquals("http://www.portal.example/", started(WebActivity.class).getStringExtra("url"));
        hot.findViewById(R.id.header_btn_more).performClick();
        assertNull(next(main));

        // Grid child 0 opens board 1388, and child 1 opens the URL set on entrance 1 above.
        ViewGroup grid = (ViewGroup) row(list, 3).findViewById(R.id.gridView);
        grid.getChildAt(0).performClick();
        assertEquals("1388", ((Forum) started(PlateActivity.class).getSerializableExtra("forum")).getFid());
        grid.getChildAt(1).performClick();
        assertEquals("https://www.portal.example/m", started(WebActivity.class).getStringExtra("url"));

        // The same click on child 2 routes by login state: logged out it starts LoginActivity, as
        // lily it starts BindCommunityActivity, and as demo it opens board 501.
        RecyclerView row = (RecyclerView) row(list, 1).findViewById(R.id.list);
        row.getChildAt(2).performClick();
        started(LoginActivity.class);
        login("lily", "lily123");
        row.getChildAt(2).performClick();
        started(BindCommunityActivity.class);
        login("demo", "demo123");
        row.getChildAt(2).performClick();
        assertEquals("501", ((Forum) started(PlateActivity.class).getSerializableExtra("forum")).getFid());
        row.getChildAt(1).performClick();
        // Runs the queued main-looper work so the tab switch has happened before the event tab's
        // selection and its GrouponFragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.am_tab_event).findViewById(R.id.amt_title).isSelected());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof GrouponFragment);
    }
}
