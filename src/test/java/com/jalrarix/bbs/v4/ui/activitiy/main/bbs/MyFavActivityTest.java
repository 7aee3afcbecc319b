/*
 * Seeds four favourite forums for uid 1 after login, then checks that my-favourites lists all
 * four. The favourite button on the first row removes one server row and clears that item's flag.
 * Clicking the row then opens the plate screen with that forum.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.ext.exrecyclerview.adapter.ExAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFavActivityTest extends ServerTest {

    @Test
    public void myFavouriteForumsListAndUnfavourite() throws Exception {
        login("demo", "demo123");
        // Row 1 holds fid 21, the second id added, as the name check below shows.
        for (String fid : new String[]{"2", "21", "1963", "1388"}) {
            server.table("favforums").add(new JSONObject().put("uid", "1").put("fid", fid));
        }
        MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class, new Intent()).setup().get();
        final ExRecyclerView rView = (ExRecyclerView) activity.findViewById(R.id.recyclerView);
        final ExAdapter adapter = (ExAdapter) rView.getRecyclerView().getAdapter();
        await(() -> count(rView) == 4);
        assertEquals("新房", ((Forum) adapter.getItem(1)).getName());
        // The same first view is kept across the unfavourite, so the later click goes to it after
        // the flag change; the plate intent carries the forum for fid 2.
        View first = row(rView, 0);
        first.findViewById(R.id.btn_fav).performClick();
        await(() -> server.table("favforums").size() == 3 && ((Forum) adapter.getItem(0)).getIsfav() == 0);
        first.performClick();
        Intent plate = next(activity);
        assertEquals(PlateActivity.class.getName(), plate.getComponent().getClassName());
        assertEquals("房产", ((Forum) plate.getSerializableExtra("forum")).getName());
    }
}
