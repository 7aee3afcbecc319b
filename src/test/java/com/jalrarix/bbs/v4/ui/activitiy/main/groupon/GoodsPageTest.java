/*
 * Tests the shop goods page and the buying flow against the stub server. Static helpers open
 * WebGoodsActivity the way a list row does, fetch the served HTML, reach the page's JavaScript
 * bridge and seed address rows; AddressTest reuses address. The menu test calls the bridge as the
 * page's script would and then drives the top-bar popup. The buying tests go from buyGoods through
 * ConfirmOrderActivity and the address list to a stubbed PayTask. Whether that PayTask reports
 * payment is a static switch.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.js.JavascriptInterface;
import com.jalrarix.bbs.v4.ui.activitiy.WebActivity;
import com.jalrarix.bbs.v4.ui.view.dialog.ShareDialog;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.stub.StubServer;
import com.jalrarix.test.ServerTest;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsPageTest extends ServerTest {
    static final String PAGE = "http://shop.example/app/getGoodDetail/1/1";

    /** The goods page as a list row opens it. */
    static WebGoodsActivity openPage(String url) {
        // A bare Activity that is only created is enough as the caller, because only the Intent it
        // starts is used.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        WebGoodsActivity.goToWeb(caller, url, "双人套餐", WebGoodsActivity.TYPE_GOODS);
        return launched(caller, WebGoodsActivity.class);
    }

    /** The page the server sends at url. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read at once and decoded as GBK; try-with-resources closes the
            // stream even when reading fails.
            return new String(in.readAllBytes(), "GBK");
        }
    }

    static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    /** What the page's script calls (Robolectric's WebView runs no script). */
    static JavascriptInterface bridge(Activity page) {
        return (JavascriptInterface) shadowOf(web(page)).getJavascriptInterface("house365js");
    }

    static JSONObject address(StubServer s, String id, String name, String isDefault) throws Exception {
        // Every row belongs to uid 1 and has the same province, city and district. Only the id,
        // name, default flag and street number differ: id 2 gives 中山路2号, which the order checks
        // expect.
        JSONObject a = new JSONObject().put("uid", "1").put("a_id", id).put("a_name", name).put("a_tel", "13800000001")
                .put("a_province", "320000").put("a_city", "320100").put("a_district", "320102").put("a_code", "210000")
                .put("a_province_name", "江苏省").put("a_city_name", "南京市").put("a_district_name", "玄武区")
                .put("a_address_detail", "中山路" + id + "号").put("a_isdefault", isDefault);
        // The object added to the table is the one returned, so the caller holds the stored row
        // itself.
        s.table("addresses").add(a);
        return a;
    }

    private ListView openMenu(WebGoodsActivity page) {
        topbarRight(page).performClick();
        // The popup is found through the application's shadow as the latest PopupWindow shown.
        PopupWindow popup = shadowOf(page.getApplication()).getLatestPopupWindow();
        return (ListView) popup.getContentView().findViewById(R.id.title_list);
    }

    private String menuItem(ListView menu, int i) {
        return ((com.jalrarix.bbs.v4.common.model.ActionItem) menu.getAdapter().getItem(i)).mTitle;
    }

    /** Opens the address list from the order, picks its second address and hands it back. */
    private void pickSecondAddress(ConfirmOrderActivity confirm) throws Exception {
        // The address row starts the address list for a result, and answer delivers the picked row
        // back to the order.
        confirm.findViewById(R.id.layout_address).performClick();
        Intent pick = next(confirm);
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        final ExRecyclerView rows = (ExRecyclerView) list.findViewById(R.id.recyclerView);
        await(() -> count(rows) == 2);
        row(rows, 1).performClick();
        answer(confirm, pick, list);
    }

    @Test
    public void goodsPageMenuAndLinks() throws Exception {
        login("demo", "demo123");
        WebGoodsActivity page = openPage(PAGE);
        assertEquals(PAGE, shadowOf(web(page)).getLastLoadedUrl());
        shadowOf(web(page)).setCanGoBack(true); // a link followed in the page
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.topbar)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(1, shadowOf(web(page)).getGoBackInvocations()); // the page's back button goes back in the page first
        assertFalse(page.isFinishing());
        // The served page itself reports the collect state and the phone number through the
        // bridge.
        assertTrue(fetch(PAGE).contains("house365js.isCollect(true,'0','1');house365js.customerService(true,'400-800-1234')"));

        JavascriptInterface js = bridge(page);
        // Robolectric runs no script, so the calls the page would make are made here; they enable
        // share, collect and customer service in the menu.
        js.isShare(true, "双人套餐", "http://shop.example/app/getGoodDetail/1/0", "", "含两道热菜");
        js.isCollect(true, "0", "1");
        js.customerService(true, "400-800-1234");
        ListView menu = openMenu(page);
        // Three entries, as the clicks below show: 0 share, 1 collect, 2 call.
        assertEquals(3, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1);
        await(() -> server.findAll("collects", "uid", "1").size() == 1 && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // After collecting, the entry's title switches to the cancel wording.
        assertEquals("取消收藏", menuItem(menu, 1));

        menu = openMenu(page);
        menu.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        menu = openMenu(page);
        menu.performItemClick(null, 2, 2);
        // The call entry asks for confirmation first. Only after confirm is a call started, with
        // the dashes dropped: 400-800-1234 becomes tel:4008001234.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        confirm();
        Intent call = next(page);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());

        // These are the bridge's link methods. Comments open WebActivity with a fixed title, shop
        // detail opens another goods page at that URL, and the shop goods list passes the shop id
        // to ShopGoodsActivity.
        js.goCommentList("http://shop.example/app/getCommentList/1");
        Intent comments = next(page);
        assertEquals(WebActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("商品评价", comments.getStringExtra("title"));
        js.goShopDetail("http://shop.example/app/getShopDetail/1");
        WebGoodsActivity shop = launched(page, WebGoodsActivity.class);
        assertEquals("http://shop.example/app/getShopDetail/1", shadowOf(web(shop)).getLastLoadedUrl());
        js.getShopGoodsList("1");
        Intent goods = next(page);
        assertEquals("1", goods.getStringExtra("shop_id"));
        ShopGoodsActivity shopGoods = Robolectric.buildActivity(ShopGoodsActivity.class, goods).setup().get();
        final ExRecyclerView list = (ExRecyclerView) shopGoods.findViewById(R.id.recyclerView);
        await(() -> count(list) == 2);
    }

    @Test
    public void buyPickAnAddressAndPay() throws Exception {
        login("demo", "demo123");
        address(server, "1", "张三", "1");
        address(server, "2", "李四", "0");
        WebGoodsActivity page = openPage(PAGE);
        // 89 exceeds the stock of 88 named in the toast, so no order screen opens; the next
        // request for 2 fits.
        bridge(page).buyGoods("1", "89");
        await(() -> "库存不足，仅剩88件".equals(ShadowToast.getTextOfLatestToast()));
        bridge(page).buyGoods("1", "2");
        Intent i = awaitNext(page);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
        // The default address, 张三, fills the order first.
        await(() -> text(confirm, R.id.tv_name).startsWith("张三"));
        assertEquals("× 2", text(confirm, R.id.tv_num));
        // The total for two items is 176.00, i.e. 88.00 each.
        assertEquals("合计：￥176.00", text(confirm, R.id.tv_total_price));

        pickSecondAddress(confirm);
        assertEquals("李四  13800000001", text(confirm, R.id.tv_name));

        // By default the stub PayTask reports no payment. The order is still stored with status 1
        // and the sold count updated, but no next screen starts.
        confirm.findViewById(R.id.btn_submit).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = server.find("orders", "uid", "1");
        assertEquals("李四", order.getString("o_uname"));
        assertEquals("江苏省 南京市 玄武区 中山路2号", order.getString("o_uaddress"));
        assertEquals(1, order.getInt("o_status"));
        assertEquals("14", server.find("goods", "g_id", "1").getString("g_sold_num"));
        assertNull(next(confirm));

        // The paid switch is static, so the finally block turns it back off even if the wait
        // fails, which keeps other tests on unpaid.
        PayTask.answerPaidForTest(true);
        try {
            confirm.findViewById(R.id.btn_submit).performClick();
            await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        } finally {
            PayTask.answerPaidForTest(false);
        }
        // Paying again moves the same order to status 2 rather than adding one, and opens its
        // detail screen by o_id.
        assertEquals(2, order.getInt("o_status"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("orders").size());
        Intent detail = next(confirm);
        assertEquals(order.getString("o_id"), detail.getStringExtra("o_id"));
        OrderDetailActivity shown = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        await(() -> text(shown, R.id.tv_order_status).equals("已付款"));
        assertEquals("订单金额：￥176.00", text(shown, R.id.tv_total_price));
        assertEquals("收货人：李四  13800000001", text(shown, R.id.tv_receiver));
    }

    @Test
    public void anAddressPickedAfterAnUnpaidSubmitGoesIntoANewOrder() throws Exception {
        login("demo", "demo123");
        address(server, "1", "张三", "1");
        address(server, "2", "李四", "0");
        WebGoodsActivity page = openPage(PAGE);
        bridge(page).buyGoods("1", "1");
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, awaitNext(page)).setup().get();
        await(() -> text(confirm, R.id.tv_name).startsWith("张三"));
        confirm.findViewById(R.id.btn_submit).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // An address picked after an unpaid submit must not reuse the stored order. The next
        // submit stores a second order with the new name, unlike the resubmit above, where the
        // address did not change.
        pickSecondAddress(confirm);
        ShadowToast.reset();
        confirm.findViewById(R.id.btn_submit).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.table("orders").size());
        assertEquals("李四", server.table("orders").get(1).getString("o_uname"));
    }
}
