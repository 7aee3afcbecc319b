/*
 * Covers the shipping address screens: the list reached from the profile screen, the edit form and
 * its required fields, and the three-level area chooser. The chooser walks through province, city
 * and district. Each chooser level is a separate activity started for a result. Tests build each
 * level from the Intent the previous screen started, then hand results back innermost first with
 * answer.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.Address;
import com.jalrarix.bbs.model.AreaBean;
import com.jalrarix.bbs.v4.common.db.DBManager;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyInfoActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends ServerTest {

    /**
     * The area field reacts to a touch-up, so a synthetic ACTION_UP is dispatched at its origin.
     * Returns the Intent the form then starts, which is the province level.
     */
    static Intent touchArea(Activity edit) {
        edit.findViewById(R.id.et_area).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        return next(edit);
    }

    @SuppressWarnings("unchecked")
    static List<AreaBean> areas(Intent level) {
        return (List<AreaBean>) level.getSerializableExtra("areaList");
    }

    @Test
    public void listAddEditSetDefaultAndDelete() throws Exception {
        login("demo", "demo123");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.myinfo_address).performClick();
        AddressListActivity list = launched(info, AddressListActivity.class);
        final ExRecyclerView rows = (ExRecyclerView) list.findViewById(R.id.recyclerView);
        await(() -> !rows.isRefreshing());

        topbarRight(list).performClick();
        Intent add = next(list);
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add).setup().get();
        type(edit, R.id.et_name, "张三");
        type(edit, R.id.et_phone, "13800000001");
        type(edit, R.id.et_address, "中山路1号");
        type(edit, R.id.et_zip_code, "210000");
        // Rather than running the chooser, its result is fed straight back as comma-separated
        // codes and names, one per level.
        shadowOf(edit).receiveResult(touchArea(edit), Activity.RESULT_OK, new Intent()
                .putExtra("selectCode", "320000,320100,320105").putExtra("selectName", "江苏省,南京市,建邺区"));
        topbarRight(edit).performClick();
        await(edit::isFinishing);
        // Hands the finished form's result to the list, which then shows the new row.
        answer(list, add, edit);
        await(() -> count(rows) == 1);
        View row = row(rows, 0);
        // Level names are joined with spaces and the street detail appended, so 江苏省,南京市,建邺区 plus
        // 中山路1号 gives this text.
        assertEquals("江苏省 南京市 建邺区 中山路1号", text(row, R.id.tv_address));
        assertEquals(View.GONE, row.findViewById(R.id.layout_set_default).getVisibility());
        JSONObject first = server.find("addresses", "a_name", "张三");
        // The only address becomes the default, so its set-default control is hidden; the stored
        // district is the last code, 320105.
        assertEquals("1", first.getString("a_isdefault"));
        assertEquals("320105", first.getString("a_district"));

        row.findViewById(R.id.layout_edit).performClick();
        Intent change = next(list);
        edit = Robolectric.buildActivity(AddressEditActivity.class, change).setup().get();
        assertEquals("江苏省 南京市 建邺区", text(edit, R.id.et_area));
        type(edit, R.id.et_name, "张三丰");
        topbarRight(edit).performClick();
        await(edit::isFinishing);
        answer(list, change, edit);
        await(() -> count(rows) == 1 && text(row(rows, 0), R.id.tv_name).equals("张三丰"));
        // Editing changed the existing row rather than adding one.
        assertEquals(1, server.table("addresses").size());

        // The second, non-default address goes straight into the server table, so the list has to
        // be refreshed by hand to show it.
        GoodsPageTest.address(server, "2", "李四", "0");
        rows.requestRefresh();
        await(() -> count(rows) == 2);
        row(rows, 1).findViewById(R.id.layout_set_default).performClick();
        final int checked = list.getResources().getColor(R.color.common_text_hightlight_color);
        await(() -> ((TextView) row(rows, 1).findViewById(R.id.tv_set_default)).getCurrentTextColor() == checked);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // first now holds 0, so once the other address becomes default only one default remains.
        assertEquals("0", first.getString("a_isdefault"));

        row(rows, 0).findViewById(R.id.layout_delete).performClick();
        confirm();
        await(() -> server.table("addresses").size() == 1 && count(rows) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", text(row(rows, 0), R.id.tv_name));
    }

    @Test
    public void theFormRequiresEveryField() throws Exception {
        login("demo", "demo123");
        // The trailing 0 stands for the area. Each round leaves one entry blank: for et_phone, the
        // name, address and zip get 1 and the area is chosen. In the 0 round all four texts are
        // filled but no area is picked.
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_address, R.id.et_zip_code, 0};
        for (int empty : fields) {
            AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
            for (int id : fields) if (id != empty && id != 0) type(edit, id, "1");
            if (empty != 0) {
                shadowOf(edit).receiveResult(touchArea(edit), Activity.RESULT_OK, new Intent()
                        .putExtra("selectCode", "330000,330100").putExtra("selectName", "浙江省,杭州市"));
            }
            topbarRight(edit).performClick();
            assertEquals("请填写完整内容！", ShadowToast.getTextOfLatestToast());
            assertTrue(server.table("addresses").isEmpty());
            // Reset so that the next round's assertion can only see a toast raised in that round.
            ShadowToast.reset();
        }
    }

    /** Opens the area level and picks the row at pos. */
    static AreaChoooseActivity pick(Intent level, int pos) {
        AreaChoooseActivity a = Robolectric.buildActivity(AreaChoooseActivity.class, level).setup().get();
        // The click either starts the next level or, when nothing lies below, sets the result the
        // caller later collects with answer.
        row((ExRecyclerView) a.findViewById(R.id.recyclerView), pos).performClick();
        return a;
    }

    @Test
    public void chooseProvinceCityAndDistrict() throws Exception {
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
        Intent p = touchArea(edit);
        // The tab extra counts levels from 1 for provinces to 3 for districts.
        assertEquals(1, p.getIntExtra("tab", 0));
        assertEquals("江苏省", areas(p).get(0).getName());
        AreaChoooseActivity province = pick(p, 0);
        Intent c = next(province);
        assertEquals(2, c.getIntExtra("tab", 0));
        assertEquals("南京市", areas(c).get(0).getName());
        AreaChoooseActivity city = pick(c, 0);
        Intent d = next(city);
        assertEquals(3, d.getIntExtra("tab", 0));
        assertEquals("建邺区", areas(d).get(0).getName());
        assertEquals("玄武区", areas(d).get(1).getName());
        AreaChoooseActivity district = pick(d, 1);
        // Results return innermost first: the district to the city level, the city to the province
        // level, the province to the form.
        answer(city, d, district);
        answer(province, c, city);
        answer(edit, p, province);
        assertEquals("江苏省 南京市 玄武区", text(edit, R.id.et_area));
        // With no area list and request code 5, the district level is still started for a result
        // under that code.
        AreaChoooseActivity.chooseDistrictList(edit, null, 5, "320100");
        assertEquals(5, shadowOf(edit).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void areaLevelsFollowTheDatabase() throws Exception {
        DBManager db = DBManager.getInstance();
        db.openDatabase();
        // Rows are added to the area database, which is closed again before the form reads it.
        db.getDatabase().execSQL("INSERT INTO province VALUES ('440000', '广东省')");
        db.getDatabase().execSQL("INSERT INTO city VALUES ('441900', '东莞市', '440000')");
        db.getDatabase().execSQL("INSERT INTO city VALUES ('440100', '广州市', '440000')");
        db.getDatabase().execSQL("INSERT INTO district VALUES ('440103', '荔湾区', '440100')");
        db.closeDatabase();
        Address own = new Address();
        own.a_province_name = "广东省";
        // An address whose province name is 广东省 makes that province the first one offered.
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class,
                new Intent().putExtra("address", own)).setup().get();
        Intent p = touchArea(edit);
        assertEquals("广东省", areas(p).get(0).getName());
        AreaChoooseActivity province = pick(p, 0);
        Intent c = next(province);
        assertEquals(2, areas(c).size());
        AreaChoooseActivity city = pick(c, 1);
        assertEquals("荔湾区", areas(next(city)).get(0).getName()); // the user backs out of the districts
        // Back on the city level, row 0 is 东莞市, which has no districts. Picking it answers at once
        // with an empty district name, which is why the area text ends in a space.
        row((ExRecyclerView) city.findViewById(R.id.recyclerView), 0).performClick();
        answer(province, c, city);
        answer(edit, p, province);
        assertEquals("广东省 东莞市 ", text(edit, R.id.et_area));
    }
}
