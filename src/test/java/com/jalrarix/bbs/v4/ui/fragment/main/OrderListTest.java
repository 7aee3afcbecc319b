/*
 * Drives MyOrderActivity against orders seeded in the stub server's "orders" table. Each row's
 * status text and action buttons follow o_status. The cancel, refund and confirm-receipt actions
 * go through a confirm dialog, and both the server record and the row change. Paying fails with a
 * toast, and paying for an order that has passed its payment window cancels it. order() and tab()
 * are public and static so other tests can seed orders and reach a tab's list.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.MyOrderActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.groupon.OrderDetailActivity;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.stub.ShopApi;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderListTest extends ServerTest {

    /** An order of demo (uid 1) for the goods 1, made now. */
    public static JSONObject order(StubServer s, int id, int status) throws Exception {
        JSONObject o = new JSONObject().put("o_id", "" + id).put("uid", "1").put("o_no", "2024060100" + id)
                .put("addtime", StubServer.now()).put("o_g_id", "1").put("o_g_name", "双人套餐").put("o_g_price", "88.00")
                .put("o_g_num", "1").put("o_total_price", "88.00").put("o_s_name", "金陵小厨").put("o_bname", "金陵小厨")
                .put("o_status", status).put("o_status_des", ShopApi.STATUS[status]);
        s.table("orders").add(o);
        return o;
    }

    /** The order list of a MyOrderActivity tab (0 全部, 1 待付款, 4 待收货, 5 待评价), shown. */
    public static ExRecyclerView tab(MyOrderActivity a, int type) {
        // Maps an order type to its pager page; for example type 4 selects page 2.
        int[] types = {0, 1, 4, 5};
        for (int i = 0; i < 4; i++) if (types[i] == type) ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(i);
        // Runs pending main-looper work so the selected page's fragment and view exist before the
        // search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the fragment by its "type" argument, not by page position, and returns null if no
        // fragment carries that type.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return (ExRecyclerView) f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    private String status(ExRecyclerView list, int pos) {
        return text(row(list, pos), R.id.tv_order_status);
    }

    /**
     * Checks the button's label before clicking, so pressing the wrong button fails here instead
     * of later.
     */
    private void button(ExRecyclerView list, int pos, int id, String label) {
        View b = row(list, pos).findViewById(id);
        assertEquals(label, ((android.widget.TextView) b).getText().toString());
        b.performClick();
    }

    @Test
    public void tabsActionsAndDetail() throws Exception {
        login("demo", "demo123");
        // Orders 1 to 4 with statuses 1, 2, 4 and 1.
        JSONObject unpaid = order(server, 1, 1), paid = order(server, 2, 2), sent = order(server, 3, 4), cancel = order(server, 4, 1);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final ExRecyclerView all = tab(a, 0);
        await(() -> count(all) == 4);
        // Rows come in descending o_id order: row 0 is order 4, row 1 order 3, row 2 order 2 and
        // row 3 order 1, as the actions below rely on.
        assertEquals("订单编号：20240601004", text(row(all, 0), R.id.tv_order_no));
        assertEquals("订单金额：￥88.00", text(row(all, 0), R.id.tv_total_price));

        // Confirming receipt of order 3 moves it from status 4 to 5.
        button(all, 1, R.id.btn_todo1, "确认收货");
        confirm();
        await(() -> sent.getInt("o_status") == 5 && status(all, 1).equals("待评价"));
        // A refund request on order 2 moves it from 2 to 6.
        button(all, 2, R.id.btn_todo1, "申请退款");
        confirm();
        await(() -> paid.getInt("o_status") == 6 && status(all, 2).equals("退款中"));
        // Cancelling order 4 moves it from 1 to 0.
        button(all, 0, R.id.btn_todo1, "取消订单");
        confirm();
        await(() -> cancel.getInt("o_status") == 0 && status(all, 0).equals("已取消"));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // Paying for order 1 fails, and its status stays 1.
        button(all, 3, R.id.btn_todo2, "付款");
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, unpaid.getInt("o_status"));

        final ExRecyclerView toPay = tab(a, 1);
        // Only order 1 is still at status 1, so the unpaid tab has one row.
        await(() -> count(toPay) == 1);
        row(toPay, 0).performClick();
        OrderDetailActivity detail = launched(a, OrderDetailActivity.class);
        await(() -> text(detail, R.id.tv_order_no).equals("订单编号：20240601001"));
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        final ExRecyclerView toReview = tab(a, 5);
        // Order 3 is now at status 5, the only order on the review tab.
        await(() -> count(toReview) == 1);

        // Moves order 1's creation time 1801 seconds back; paying then gives the expiry toast and
        // the server sets its status to 0.
        unpaid.put("addtime", StubServer.now() - 1801);
        button(tab(a, 1), 0, R.id.btn_todo2, "付款");
        await(() -> "订单已超过支付有效期，已自动取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, unpaid.getInt("o_status"));
    }

    @Test
    public void buttonsByOrderState() throws Exception {
        login("demo", "demo123");
        // Ids 1 to 9 get statuses 8 down to 0, so with descending o_id order, row s holds status
        // s.
        for (int s = 8; s >= 0; s--) order(server, 9 - s, s);
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        final ExRecyclerView all = tab(a, 0);
        await(() -> count(all) == 9);
        // Button labels expected for each status, indexed by status; an empty entry means both
        // buttons are hidden.
        String[][] expected = {{}, {"取消订单", "付款"}, {"申请退款"}, {"申请退款"}, {"确认收货"}, {"立即评价"}, {}, {}, {}};
        for (int s = 0; s <= 8; s++) {
            View r = row(all, s);
            assertEquals(ShopApi.STATUS[s], text(r, R.id.tv_order_status));
            int[] ids = {R.id.btn_todo1, R.id.btn_todo2};
            for (int b = 0; b < 2; b++) {
                // Buttons beyond the expected count must be GONE; shown buttons must carry the
                // expected label.
                boolean shown = b < expected[s].length;
                assertEquals("status " + s, shown ? View.VISIBLE : View.GONE, r.findViewById(ids[b]).getVisibility());
                if (shown) assertEquals(expected[s][b], text(r, ids[b]));
            }
        }
    }
}
