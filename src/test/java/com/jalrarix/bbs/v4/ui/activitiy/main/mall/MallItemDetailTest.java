/*
 * Tests the mall item detail screen, opened from a mall row or directly through a static item. It
 * checks the fields the screen shows and the exchange flow, which asks for confirmation in an
 * alert dialog and reports the outcome in a toast. The refusal test walks the checks in order:
 * login, bound phone, credits, then stock. After each outcome it verifies the server's credits,
 * remaining count and exchange records.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.model.MallItem;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindPhoneActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.MallTest;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MallItemDetailTest extends ServerTest {

    /**
     * Only the item id is filled in, and it is passed through the static field because the
     * activity is built without an intent. Waiting for a non-empty title shows that the rest of
     * the details were fetched.
     */
    private MallItemDetailActivity open(String id) throws Exception {
        MallItem item = new MallItem();
        item.id = id;
        MallItemDetailActivity.mallItem = item;
        final MallItemDetailActivity a = Robolectric.buildActivity(MallItemDetailActivity.class).setup().get();
        await(() -> text(a, R.id.mall_tv_title).length() > 0);
        return a;
    }

    /**
     * Asserts the confirmation text before accepting it. The toast is awaited rather than read at
     * once, because the result arrives after a server call.
     */
    private void exchange(MallItemDetailActivity a, String toast) throws Exception {
        a.findViewById(R.id.btn_exchange).performClick();
        assertEquals("确认兑换该商品？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exchangeFromAMallRowTakesThePriceAndRefreshesTheUser() throws Exception {
        // 300 credits against the 200-credit price shown below leaves 100 after the exchange.
        server.user("1").put("credits", 300);
        loginWithBoundPhone("demo", "demo123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ExRecyclerView list = MallTest.openMall(main);
        await(() -> !list.isRefreshing() && list.getRecyclerView().getAdapter().getItemCount() >= 2);
        row(list, 0).performClick();
        Intent i = next(main);
        final MallItemDetailActivity a = Robolectric.buildActivity(MallItemDetailActivity.class, i).setup().get();
        await(() -> text(a, R.id.mall_tv_title).length() > 0);
        assertEquals("保温杯", text(a, R.id.mall_tv_title));
        assertEquals("304不锈钢", text(a, R.id.mall_tv_sub_title));
        assertEquals("剩余 × 10", text(a, R.id.mall_tv_num));
        assertEquals("200元宝", text(a, R.id.tv_price_2));
        assertEquals("每人限兑一次", text(a, R.id.mall_tv_exchange_desc));
        await(() -> text(a, R.id.mall_tv_item_desc).contains("500毫升保温杯"));

        exchange(a, "兑换成功");
        // The remaining count drops from 10 to 9 on the open screen without reopening it.
        assertEquals("剩余 × 9", text(a, R.id.mall_tv_num));
        assertEquals(100, server.user("1").getInt("credits"));
        assertEquals(9, server.find("mallItems", "id", "1").getInt("remaincount"));
        assertEquals("1", server.find("exchanges", "itemid", "1").getString("userid"));
        // The app's cached user and the gold figure on the main screen both catch up to 100
        // asynchronously.
        await(() -> app().getUser_2().getCredits() == 100 && "100".equals(text(main, R.id.mall_tv_gold)));
    }

    @Test
    public void exchangeNeedsALoginABoundPhoneEnoughCreditsAndStock() throws Exception {
        MallItemDetailActivity a = open("1");
        a.findViewById(R.id.btn_exchange).performClick();
        // With no login, the button starts LoginActivity instead of exchanging.
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        loginWithBoundPhone("lily", "lily123");
        a.findViewById(R.id.btn_exchange).performClick();
        // For lily the button leads to BindPhoneActivity, so the phone check comes before any
        // credit check.
        assertEquals(BindPhoneActivity.class.getName(), next(a).getComponent().getClassName());

        loginWithBoundPhone("demo", "demo123");
        // User 1 has 120 credits, as the next line confirms unchanged, which is below the 200
        // price, so the exchange is refused.
        exchange(a, "兑换失败，元宝不足");
        assertEquals(120, server.user("1").getInt("credits"));
        assertEquals(10, server.find("mallItems", "id", "1").getInt("remaincount"));

        server.user("1").put("credits", 1000);
        // Item 2 is opened while one unit is left so the exchange button is active. Stock is then
        // set to 0 on the server only, so the refusal comes from the server-side check.
        server.find("mallItems", "id", "2").put("remaincount", 1);
        a = open("2");
        server.find("mallItems", "id", "2").put("remaincount", 0);
        exchange(a, "兑换失败，该商品已兑换完");
        assertEquals(1000, server.user("1").getInt("credits"));
        assertTrue(server.table("exchanges").isEmpty());
        // Reopening the item when its stock is 0 hides the exchange button with INVISIBLE.
        assertEquals(View.INVISIBLE, open("2").findViewById(R.id.btn_exchange).getVisibility());
    }
}
