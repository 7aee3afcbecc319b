/*
 * Checks the forum tab of MainActivity. The first page mixes header, favourite forum and thread
 * rows, and the other pages list one forum's threads with paging. Each page's rows are read
 * through the ExAdapter behind its ExRecyclerView. Row clicks are judged by the next started
 * intent or the latest toast.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.AllForumActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.MyFavActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.FocusListAdapter;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BBSFragmentTest extends ServerTest {

    /**
     * Expects the page to hold an ExRecyclerView with id recyclerView whose adapter is an
     * ExAdapter; both casts fail otherwise.
     */
    static ExAdapter items(View page) {
        return (ExAdapter) ((ExRecyclerView) page.findViewById(R.id.recyclerView)).getRecyclerView().getAdapter();
    }

    @Test
    public void forumTabShowsRecommendedThreadsAndEachForumsThreads() throws Exception {
        login("demo", "demo123");
        // Favourites four forums for user 1. The first page's favourite section comes from this
        // table.
        for (String fid : new String[]{"1963", "2", "21", "1388"}) {
            server.table("favforums").add(new JSONObject().put("uid", "1").put("fid", fid));
        }
        // Thread 7 gets power 5, which the read-permission refusal checked below depends on.
        server.table("threads").add(new JSONObject().put("tid", "7").put("fid", 2).put("subject", "内部讨论")
                .put("authorid", 2).put("author", "lily").put("dateline", 1717300000).put("power", 5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_tab_bbs).performClick();
        // Idling the main looper runs the pending fragment work, so the pager and its pages exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.fb_viewpager);
        final TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
        await(() -> tabs.getItem(0).getView() != null && items(tabs.getItem(0).getView()).getRealItemCount() > 0);
        ExAdapter focus = items(tabs.getItem(0).getView());
        // Header at 0 and favourite forums from 1. Another header at 4 starts a forum section
        // whose threads follow it.
        assertEquals("收藏版", ((FocusListAdapter.FocusListHeader) focus.getItem(0)).title);
        assertEquals("亲子", ((FocusListAdapter.FocusListForum) focus.getItem(1)).forum.getName());
        assertEquals("房产", ((FocusListAdapter.FocusListHeader) focus.getItem(4)).title);
        assertEquals("河西新盘怎么样？", ((FocusListAdapter.FocusListContent) focus.getItem(6)).thread.getSubject());
        final RecyclerView rv = ((ExRecyclerView) tabs.getItem(0).getView().findViewById(R.id.recyclerView)).getRecyclerView();
        row(rv, 0).findViewById(R.id.aflh_btn_more).performClick();
        assertEquals(MyFavActivity.class.getName(), next(main).getComponent().getClassName());
        row(rv, 5).performClick();
        assertEquals("您的阅读权限不够", ShadowToast.getTextOfLatestToast());
        // A refused row starts no activity.
        assertNull(next(main));
        row(rv, 6).performClick();
        assertEquals(WebThreadActivity.class.getName(), next(main).getComponent().getClassName());

        // Adds 25 threads to forum 1662 with datelines that increase with i, so 理财帖24 is the
        // newest.
        for (int i = 0; i < 25; i++) {
            server.table("threads").add(new JSONObject().put("tid", String.valueOf(100 + i)).put("fid", 1662)
                    .put("subject", "理财帖" + i).put("authorid", 2).put("author", "lily").put("dateline", 1717300000 + i));
        }
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tablayout)).getTabAt(4).select();
        final View page = tabs.getItem(4).getView();
        // The first load gives 20 rows. Scrolling to position 20 then loads the remaining 5.
        await(() -> items(page).getRealItemCount() == 20 && !((ExRecyclerView) page.findViewById(R.id.recyclerView)).isRefreshing());
        ((ExRecyclerView) page.findViewById(R.id.recyclerView)).getRecyclerView().scrollToPosition(20);
        await(() -> items(page).getRealItemCount() == 25);
        // The thread with the largest dateline is at position 0, so the list is newest first.
        assertEquals("理财帖24", ((com.jalrarix.bbs.v4.common.model.Thread) items(page).getItem(0)).getSubject());

        main.findViewById(R.id.btn_menu).performClick();
        assertEquals(AllForumActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void recommendedTabWithoutPushedForumsStillShowsTheFavourites() throws Exception {
        login("demo", "demo123");
        server.table("favforums").add(new JSONObject().put("uid", "1").put("fid", "1963"));
        // With push removed from every forum there are no recommended sections. The first page
        // holds only the header and the single favourite, 2 rows in all.
        for (JSONObject f : server.table("forums")) f.remove("push");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.am_tab_bbs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) main.findViewById(R.id.fb_viewpager)).getAdapter();
        await(() -> tabs.getItem(0).getView() != null && items(tabs.getItem(0).getView()).getRealItemCount() == 2);
        assertEquals("亲子", ((FocusListAdapter.FocusListForum) items(tabs.getItem(0).getView()).getItem(1)).forum.getName());
    }
}
