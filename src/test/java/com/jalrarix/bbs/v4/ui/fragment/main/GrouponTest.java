/*
 * Tests the group-buy tab of MainActivity. It lists goods from the stub server, opens a goods
 * page, filters by category through the drop-down tab bar, and shows a retry button when loading
 * fails. mainTab from ServerTest opens the tab and returns the GrouponFragment's view.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.WebGoodsActivity;
import com.jalrarix.bbs.v4.ui.view.DropDownItemView;
import com.jalrarix.bbs.v4.ui.view.DropDownTabView;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GrouponTest extends ServerTest {

    private View openGroupon(MainActivity main) {
        return mainTab(main, R.id.am_tab_event, GrouponFragment.class);
    }

    @Test
    public void browseByCategoryAndOpenTheGoodsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openGroupon(main);
        final ExRecyclerView list = (ExRecyclerView) root.findViewById(R.id.recyclerView);
        // Both goods in the stub data are listed before any filter is applied.
        await(() -> !list.isRefreshing() && count(list) == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.content).getVisibility());
        View row = row(list, 0);
        assertEquals("双人套餐", text(row, R.id.tv_name));
        // Prices show a ￥ sign, a space and two decimals.
        assertEquals("￥ 88.00", text(row, R.id.tv_price));
        assertEquals("￥ 128.00", text(row, R.id.tv_old_price));
        assertEquals("美食", text(row, R.id.tv_category));

        row.performClick();
        Intent i = next(main);
        assertEquals(WebGoodsActivity.class.getName(), i.getComponent().getClassName());
        // The goods page receives its address in the url extra.
        assertEquals("http://shop.example/app/getGoodDetail/1/0", i.getStringExtra("url"));

        // The first child of the drop-down tab bar is the category selector.
        DropDownItemView category = (DropDownItemView) ((ViewGroup) root.findViewById(R.id.drop_down_tab)).getChildAt(0);
        category.performClick();
        // The drop-down list is built on the main looper, so it is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = (RecyclerView) category.getDropDownView();
        // Three options are offered. Picking the one at index 2 reloads the list down to one item
        // and shows 家居 on the selector.
        assertEquals(3, ((ExAdapter) options.getAdapter()).getRealItemCount());
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        await(() -> !list.isRefreshing() && count(list) == 1);
        assertEquals("家居", text(category, com.jalrarix.ext.R.id.text));
        DropDownTabView tabs = (DropDownTabView) root.findViewById(R.id.drop_down_tab);
        // setTitle stores the title by index and also writes it into that child's text view, as
        // both assertions check.
        tabs.setTitle("排序方式", 1);
        assertEquals("排序方式", tabs.getTitle(1));
        assertEquals("排序方式", text(tabs.getChildAt(1), com.jalrarix.ext.R.id.text));
        assertEquals("收纳箱", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void retryWhenTheConfigFails() throws Exception {
        // The server is stopped but its port is kept, and the HTTP proxy points there, so the
        // tab's first load fails.
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = openGroupon(main);
        final View retry = root.findViewById(R.id.btn_retry);
        // On failure the retry button is shown and the content is hidden with GONE.
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.content).getVisibility());

        // A new server on the same port, acting as proxy, lets the retry load the two goods.
        server = StubServer.start("data.json", port).useAsProxy();
        retry.performClick();
        final ExRecyclerView list = (ExRecyclerView) root.findViewById(R.id.recyclerView);
        await(() -> count(list) == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.content).getVisibility());
    }
}
