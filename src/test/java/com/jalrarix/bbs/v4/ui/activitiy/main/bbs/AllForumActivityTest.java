/*
 * Checks that the all-forums list loads four groups with their sub-forums. A sub-forum row's
 * favourite button sends a logged-out user to login, and a click on the row opens the plate
 * screen. A user-update broadcast, and each favourite toggle, reload favourite flags and
 * sub-forums from the server.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.AllForumAdapter;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AllForumActivityTest extends ServerTest {

    @Test
    public void groupsAndSubForumsRefreshAfterLoginAndFavourite() throws Exception {
        // A favourite row for uid 1 and fid 21 exists from the start, yet the first load shows
        // isfav 0 because no one is logged in yet.
        server.table("favforums").add(new JSONObject().put("uid", "1").put("fid", "21"));
        final AllForumActivity activity = Robolectric.buildActivity(AllForumActivity.class, new Intent()).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        final AllForumAdapter adapter = (AllForumAdapter) list.getExpandableListAdapter();
        await(() -> adapter.getGroupCount() == 4 && adapter.getChildrenCount(0) == 1);
        assertEquals("房产", adapter.getGroup(0).getName());
        assertEquals("理财", adapter.getGroup(3).getName());
        assertEquals("新房", adapter.getChild(0, 0).getName());
        assertEquals(0, adapter.getChild(0, 0).getIsfav());

        // getChildView builds the row directly, so its clicks can be fired without laying out the
        // list.
        View row = adapter.getChildView(0, 0, true, null, list);
        row.findViewById(R.id.btn_fav).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        row.performClick();
        Intent plate = next(activity);
        assertEquals(PlateActivity.class.getName(), plate.getComponent().getClassName());
        assertEquals("21", ((com.jalrarix.bbs.v4.common.model.Forum) plate.getSerializableExtra("forum")).getFid());

        login("demo", "demo123");
        // The screen learns of the login only through this broadcast.
        activity.sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
        await(() -> adapter.getChildrenCount(0) == 1 && adapter.getChild(0, 0).getIsfav() == 1);

        // A new sub-forum under fid 2 is added before unfavouriting, so two children after the
        // toggle show the list was fetched again.
        server.table("forums").add(new JSONObject().put("fid", "22").put("fup", "2").put("name", "二手房"));
        adapter.getChildView(0, 0, true, null, list).findViewById(R.id.btn_fav).performClick();
        await(() -> server.table("favforums").isEmpty() && adapter.getChildrenCount(0) == 2);
        assertEquals(0, adapter.getChild(0, 0).getIsfav());
        // The reload leaves the second group collapsed.
        assertFalse(list.isGroupExpanded(1));
    }
}
