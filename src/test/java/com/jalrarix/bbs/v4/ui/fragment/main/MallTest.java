/*
 * Checks the mall tab of MainActivity. The first item row shows the title, subtitle, remaining
 * count and price served by the stub server. The gold label asks the user to log in while logged
 * out, and clicking it starts LoginActivity. After logging in and resuming the activity, the label
 * shows the balance 120.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MallTest extends ServerTest {

    /** The main screen's mall tab. */
    public static ExRecyclerView openMall(MainActivity main) {
        // The recyclerView inside the MallFragment reached through mainTab; the method is public
        // and static so other tests can open the same tab.
        return (ExRecyclerView) mainTab(main, R.id.am_tab_mall, MallFragment.class).findViewById(R.id.recyclerView);
    }

    @Test
    public void mallTabListsItemsAndTheBalance() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        final ExRecyclerView list = openMall(main);
        // Waits for at least two items because row 1 is read next.
        await(() -> !list.isRefreshing() && list.getRecyclerView().getAdapter().getItemCount() >= 2);
        View row = row(list, 1);
        assertEquals("电影票", text(row, R.id.mall_tv_title));
        assertEquals("通兑券", text(row, R.id.mall_tv_sub_title));
        assertEquals("剩余 × 3", text(row, R.id.mall_tv_num));
        assertEquals("500", text(row, R.id.mall_tv_price));

        TextView gold = (TextView) main.findViewById(R.id.mall_tv_gold);
        assertEquals("立即登录", gold.getText().toString());
        gold.performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        login("demo", "demo123");
        // Pausing and resuming the activity is what the test uses to get the label to show the
        // logged-in balance.
        c.pause().resume();
        assertEquals("120", gold.getText().toString());
    }
}
