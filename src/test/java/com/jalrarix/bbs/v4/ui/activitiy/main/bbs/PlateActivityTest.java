/*
 * Drives the forum screen under Robolectric against the stub server. It seeds forums and threads,
 * starts PlateActivity with a serialized Forum extra, then checks the three pager tabs, the letter
 * index bar and the top-bar write button. It also checks that, after the activity is recreated,
 * the restored first tab still opens threads. Lists load asynchronously, so every count is polled
 * with await before rows are read.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;
import com.jalrarix.bbs.v4.ui.view.IndexBar;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlateActivityTest extends ServerTest {

    /**
     * Returns the list adapter of pager page i by finding the ExRecyclerView in that fragment's
     * view and unwrapping its inner RecyclerView. The fragment must already have a view, so call
     * it only for a page the pager has built or selected.
     */
    static ExAdapter items(TabPagerAdapter tabs, int i) {
        return (ExAdapter) ((ExRecyclerView) tabs.getItem(i).getView().findViewById(R.id.recyclerView)).getRecyclerView().getAdapter();
    }

    @Test
    public void forumPageShowsSubForumsWithIndexThreadsTopThreadsAndWrite() throws Exception {
        login("demo", "demo123");
        // Two child forums of fid 2. The subforum tab's count of 3 below holds these two plus a
        // row not added here, with [E]二手房 at position 1.
        server.table("forums").add(new JSONObject().put("fid", "22").put("fup", "2").put("name", "[E]二手房"));
        server.table("forums").add(new JSONObject().put("fid", "23").put("fup", "2").put("name", "[Z]租房"));
        server.table("threads").add(new JSONObject().put("tid", "9").put("fid", 2).put("subject", "学区房求推荐")
                .put("authorid", 2).put("author", "lily").put("dateline", 1717300000));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlateActivity.class);
        // haschild is set to 1 here, and the screen then opens on the subforum tab rather than on
        // tab 0.
        intent.putExtra("forum", new Forum(new JSONObject().put("fid", "2").put("name", "房产").put("haschild", 1)));
        final PlateActivity activity = Robolectric.buildActivity(PlateActivity.class, intent).setup().get();
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("子版块", tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
        final TabPagerAdapter tabs = (TabPagerAdapter) ((CustomViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
        await(() -> items(tabs, 1).getRealItemCount() == 3);
        assertEquals("[E]二手房", ((Forum) items(tabs, 1).getItem(1)).getName());
        IndexBar bar = (IndexBar) tabs.getItem(1).getView().findViewById(R.id.indexBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        StringBuilder letters = new StringBuilder();
        bar.setOnIndexListener(letters::append);
        // A touch 98% of the way down the bar, e.g. y=98 on a 100-pixel bar, lands on its last
        // letter; x=5 keeps it inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.98f, 0));
        assertEquals("Z", letters.toString()); // the bottom letter, under the finger

        tabLayout.getTabAt(0).select();
        // Selecting the tab builds its page; the first of the two rows is the thread added above.
        await(() -> items(tabs, 0).getRealItemCount() == 2);
        assertEquals("学区房求推荐", ((Thread) items(tabs, 0).getItem(0)).getSubject());
        tabLayout.getTabAt(2).select();
        // The single row here is a thread this test never adds, so it comes from the server's
        // existing tables.
        await(() -> items(tabs, 2).getRealItemCount() == 1);
        assertEquals("河西新盘怎么样？", ((Thread) items(tabs, 2).getItem(0)).getSubject());

        // The write screen gets the same Forum, so a new post goes to fid 2.
        topbarRight(activity).performClick();
        Intent write = next(activity);
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("2", ((Forum) write.getSerializableExtra("forum")).getFid());
    }

    @Test
    public void aRecreatedForumPageStillOpensItsThreads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlateActivity.class);
        intent.putExtra("forum", new Forum(new JSONObject().put("fid", "2").put("name", "房产")));
        // recreate() rebuilds the activity, so the page fragments are restored by the fragment
        // manager. The first one is looked up under the tag FragmentPagerAdapter gives it: the
        // pager's id plus position 0.
        PlateActivity activity = Robolectric.buildActivity(PlateActivity.class, intent).setup().recreate().get();
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        final ExRecyclerView list = (ExRecyclerView) page.findViewById(R.id.recyclerView);
        await(() -> count(list) > 0);
        row(list, 0).performClick();
        assertEquals(WebThreadActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
