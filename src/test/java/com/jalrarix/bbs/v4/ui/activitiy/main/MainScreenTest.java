/*
 * Checks the main screen's bottom tabs and its left drawer. TABS and MAIN run in parallel: index i
 * holds a tab view id and the fragment class that tab must show. fragments filters the fragment
 * manager's list down to those four classes, optionally to the visible ones only. frames advances
 * the main looper and the drawer's scroller so that its slide can complete.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.fragment.main.BBSFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.GrouponFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.HomeFragment;
import com.jalrarix.bbs.v4.ui.fragment.main.MallFragment;
import com.jalrarix.test.ServerTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends ServerTest {

    /**
     * Index i here pairs with index i of MAIN, so reordering one list breaks the tab test.
     */
    private static final int[] TABS = {R.id.am_tab_home, R.id.am_tab_bbs, R.id.am_tab_event, R.id.am_tab_mall};

    private static final List<Class<?>> MAIN = Arrays.<Class<?>>asList(HomeFragment.class, BBSFragment.class,
            GrouponFragment.class, MallFragment.class);

    /** The main tabs' fragments that were made, and those of them shown. */
    private List<Fragment> fragments(MainActivity a, boolean shownOnly) {
        List<Fragment> list = new ArrayList<Fragment>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The manager's list may hold null entries, so they are skipped before the class
            // check.
            if (f != null && MAIN.contains(f.getClass()) && (!shownOnly || f.isVisible())) list.add(f);
        }
        return list;
    }

    /** Lets the drawer's slide run, as the frames drawn on a device do. */
    private void frames(DrawerLayout drawer) {
        // Forty steps of 20 ms give 800 ms of looper time; computeScroll is called by hand because
        // no frames are drawn here.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void tabsSwitchFragments() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tabs are clicked in the order 1, 2, 3, 0, so each switch leaves a different tab; after
        // each click exactly one main fragment is visible and only that tab's title is selected.
        for (int i : new int[]{1, 2, 3, 0}) {
            a.findViewById(TABS[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = fragments(a, true);
            assertEquals(1, shown.size());
            assertEquals(MAIN.get(i), shown.get(0).getClass());
            for (int t = 0; t < 4; t++) {
                assertEquals(t == i, a.findViewById(TABS[t]).findViewById(R.id.amt_title).isSelected());
            }
        }
        // selectTab(2) from code shows the same fragment a click would; by then all four fragments
        // have been made and stay in the manager.
        a.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GrouponFragment.class, fragments(a, true).get(0).getClass());
        assertEquals(4, fragments(a, false).size());
    }

    @Test
    public void drawerOpensClosesAndShowsTheUser() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        // The drawer button is reached by position, as the first child of the topbar's second
        // child, so a change to the topbar's layout breaks this line.
        View left = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(1)).getChildAt(0);
        left.performClick();
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals(View.VISIBLE, a.findViewById(R.id.am_ld_btn_login).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.am_ld_username).getVisibility());

        // Back with the drawer open closes the drawer instead of leaving; the second back further
        // down, with the drawer closed, finishes the activity.
        a.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(a.isFinishing());

        login("demo", "demo123");
        // The drawer is expected to refresh on this pause and resume; it then shows the name, the
        // community, 35 points and 120 gold.
        c.pause().resume();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.am_ld_btn_login).getVisibility());
        assertEquals("demo", text(a, R.id.am_ld_username));
        assertEquals("翠竹园", text(a, R.id.am_ld_community));
        assertEquals("35", text(a, R.id.am_ld_point));
        assertEquals("120", text(a, R.id.am_ld_gold));

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
