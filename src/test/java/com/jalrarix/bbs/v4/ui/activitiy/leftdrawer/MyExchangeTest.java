/*
 * Checks the drawer's exchange-history row. Logged out, it leads to LoginActivity; logged in, it
 * opens MyExchangeActivity with the user's mall exchanges. Twelve exchanges of item 1 are made
 * through the API first, so the list holds exactly twelve rows and a load-more attempt past the
 * end adds none.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyExchangeTest extends ServerTest {

    @Test
    public void drawerOpensTheUsersExchanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), drawerItem(main, 2).getComponent().getClassName());

        // 2400 credits cover twelve exchanges at 200 each (the row text reads 200 per item), and
        // remaincount 12 gives each of the twelve calls stock, so all return result 1.
        server.user("1").put("credits", 2400);
        server.find("mallItems", "id", "1").put("remaincount", 12);
        login("demo", "demo123");
        for (int n = 0; n < 12; n++) assertEquals(1, app().getApi().exchangeItem("1", "127.0.0.1").getResult());
        Intent i = drawerItem(main, 2);
        assertEquals(MyExchangeActivity.class.getName(), i.getComponent().getClassName());
        MyExchangeActivity a = Robolectric.buildActivity(MyExchangeActivity.class, i).setup().get();
        final ExRecyclerView list = (ExRecyclerView) a.findViewById(R.id.recyclerView);
        await(() -> !list.isRefreshing());
        assertEquals(12, count(list));
        View row = row(list, 0);
        assertEquals("保温杯", text(row, R.id.tv_name));
        assertEquals("花费200元宝，兑换1件", text(row, R.id.tv_info));
        assertEquals("兑换时间：刚刚", text(row, R.id.tv_date));
        // Scrolling to position 12, one past the last item, lets the adapter try to load more;
        // after it settles the count is still 12.
        list.getRecyclerView().scrollToPosition(12);
        await(() -> !((ExAdapter) list.getRecyclerView().getAdapter()).isLoadingMore());
        assertEquals(12, count(list));
    }
}
