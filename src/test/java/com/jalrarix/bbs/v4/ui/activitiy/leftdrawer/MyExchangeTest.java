package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.MallTest;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyExchangeTest extends ServerTest {

    /** Clicks the drawer's item at the position and returns the Intent it started. */
    public static Intent drawerItem(MainActivity main, int position) {
        MallTest.row((RecyclerView) main.findViewById(R.id.am_ld_list), position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerOpensTheUsersExchanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), drawerItem(main, 2).getComponent().getClassName());

        server.user("1").put("credits", 300);
        login("demo", "demo123");
        assertEquals(1, app().getApi().exchangeItem("1", "127.0.0.1").getResult());
        Intent i = drawerItem(main, 2);
        assertEquals(MyExchangeActivity.class.getName(), i.getComponent().getClassName());
        MyExchangeActivity a = Robolectric.buildActivity(MyExchangeActivity.class, i).setup().get();
        final ExRecyclerView list = (ExRecyclerView) a.findViewById(R.id.recyclerView);
        await(() -> !list.isRefreshing());
        assertEquals(1, ((com.jalrarix.ext.exrecyclerview.adapter.ExAdapter) list.getRecyclerView().getAdapter()).getRealItemCount());
        View row = MallTest.row(list, 0);
        assertEquals("保温杯", MallTest.text(row, R.id.tv_name));
        assertEquals("花费200元宝，兑换1件", MallTest.text(row, R.id.tv_info));
        assertEquals("兑换时间：刚刚", MallTest.text(row, R.id.tv_date));
    }
}
