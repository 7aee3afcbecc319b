package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.mall.MallItemDetailActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MallTest extends ServerTest {

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The main screen's mall tab. */
    public static ExRecyclerView openMall(MainActivity main) {
        main.findViewById(R.id.am_tab_mall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallFragment) return (ExRecyclerView) f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    public static View row(ExRecyclerView list, int position) {
        return row(list.getRecyclerView(), position);
    }

    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void mallTabListsItemsAndTheBalance() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        final ExRecyclerView list = openMall(main);
        await(() -> !list.isRefreshing() && list.getRecyclerView().getAdapter().getItemCount() >= 2);
        View row = row(list, 1);
        assertEquals("电影票", text(row, R.id.mall_tv_title));
        assertEquals("通兑券", text(row, R.id.mall_tv_sub_title));
        assertEquals("剩余 × 3", text(row, R.id.mall_tv_num));
        assertEquals("500", text(row, R.id.mall_tv_price));

        TextView gold = (TextView) main.findViewById(R.id.mall_tv_gold);
        assertEquals("立即登录", gold.getText().toString());
        gold.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("demo", "demo123");
        c.pause().resume();
        assertEquals("120", gold.getText().toString());
        row.performClick();
        assertEquals(MallItemDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", MallItemDetailActivity.mallItem.id);
    }
}
