/*
 * Checks the collections screen, built from collects rows seeded for user 1. It lists the goods,
 * opens a goods page whose fetched content reports the goods as collected, and removes all entries
 * through edit mode. Edit mode shows a bottom bar and a check button on each row. Select-all
 * followed by delete empties the server table and the list, after which the edit button and the
 * bar are GONE.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.GoodsPageTest;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyCollectionTest extends ServerTest {

    @Test
    public void listOpenAndUncollect() throws Exception {
        login("demo", "demo123");
        // Two collected goods for user 1; the detail URL below shows that row 1 is goods 1.
        server.table("collects").add(new JSONObject().put("uid", "1").put("g_id", "2"));
        server.table("collects").add(new JSONObject().put("uid", "1").put("g_id", "1"));
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        final ExRecyclerView list = (ExRecyclerView) a.findViewById(R.id.an_list);
        await(() -> !list.isRefreshing() && count(list) == 2);
        assertEquals("收纳箱", text(row(list, 0), R.id.tv_name));
        View edit = topbarRight(a);
        assertEquals(View.VISIBLE, edit.getVisibility());

        row(list, 1).performClick();
        Intent page = next(a);
        String url = page.getStringExtra("url");
        assertEquals("http://mbbs.example/app/getGoodDetail/1/1", url);
        // GoodsPageTest.fetch loads the page behind the URL, and the page must call isCollect with
        // true for this goods.
        assertTrue(GoodsPageTest.fetch(url).contains("house365js.isCollect(true,'1','1')"));

        edit.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.image_check_button).getVisibility());
        a.findViewById(R.id.btn_select_all).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        // Deletion is awaited on both sides: the server table empty and the list reloaded to zero
        // rows.
        await(() -> server.table("collects").isEmpty() && !list.isRefreshing() && count(list) == 0);
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.relative_bottom).getVisibility());
    }
}
