/*
 * Exercises the search screen against the stub server. It opens the screen from the main screen's
 * top bar and runs title, text and forum searches through one helper. It also checks the keyword
 * history kept in shared preferences under bbs_search as dash-joined words, newest first, ten at
 * most.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.Thread;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends ServerTest {

    private SearchActivity activity;

    private ExRecyclerView list() {
        return (ExRecyclerView) activity.findViewById(R.id.list);
    }

    /**
     * Picks the search type (0 thread titles, 1 thread text, 2 forums, as the assertions below
     * show) and idles the main looper so the spinner's callback runs before typing. It then
     * submits and waits for the expected count. Requiring refreshing to be over keeps an expected
     * 0 from matching the list before results arrive.
     */
    private ExAdapter search(int type, String k, int expected) throws Exception {
        ((Spinner) activity.findViewById(R.id.search_type)).setSelection(type);
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.search_input, k);
        activity.findViewById(R.id.search_btn).performClick();
        await(() -> !list().isRefreshing() && count(list()) == expected);
        return (ExAdapter) list().getRecyclerView().getAdapter();
    }

    @Test
    public void searchesForumsAndThreadsByTitleOrText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        topbarRight(main).performClick();
        Intent opened = next(main);
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        activity = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        // With an empty box the button only raises a toast.
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        assertEquals("河西新盘怎么样？", ((Thread) search(0, "新盘", 1).getItem(0)).getSubject());
        // 价格 is in no title, so type 0 finds nothing while type 1 finds it in thread 1's text.
        search(0, "价格", 0);
        assertEquals("1", ((Thread) search(1, "价格", 1).getItem(0)).getTid());
        assertEquals("亲子", ((Forum) search(2, "亲", 1).getItem(0)).getName());
        row(list(), 0).performClick();
        assertEquals("1963", ((Forum) next(activity).getSerializableExtra("forum")).getFid());
        // Choosing a forum result opens that forum and also closes the search screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyKeepsTenNewestDistinctAndClears_threadNeedsReadPower() throws Exception {
        app().getSharedPreferences().edit().putString("bbs_search", "k1-k2-k3-k4-k5-k6-k7-k8-k9-k10").commit();
        server.table("threads").add(new JSONObject().put("tid", "8").put("fid", 2).put("subject", "k5 内部帖")
                .put("authorid", 2).put("author", "lily").put("dateline", 1717300000).put("power", 5));
        activity = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Ten saved keywords plus one more row, the clear entry, at index 10.
        assertEquals(11, count(list()));
        search(0, "k5", 1);
        row(list(), 0).performClick();
        // Thread 8 carries power 5, so opening it is refused with a toast, starts nothing and
        // leaves the screen open.
        assertEquals("您的阅读权限不够", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        assertFalse(activity.isFinishing());
        // Searching k5 moved it to the front without adding a copy.
        assertEquals("k5-k1-k2-k3-k4-k6-k7-k8-k9-k10", app().getSharedPreferences().getString("bbs_search", ""));
        search(0, "新盘", 1);
        // A new word goes in front and the oldest, k10, drops so that ten remain.
        assertEquals("新盘-k5-k1-k2-k3-k4-k6-k7-k8-k9", app().getSharedPreferences().getString("bbs_search", ""));

        activity.findViewById(R.id.search_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清空搜索历史...", ((ExAdapter) list().getRecyclerView().getAdapter()).getItem(10));
        row(list(), 10).performClick();
        // Clearing stores an empty string rather than removing the key, and the list empties.
        assertEquals("", app().getSharedPreferences().getString("bbs_search", null));
        assertEquals(0, count(list()));
    }
}
