/*
 * Shows the goods list for one shop. The static launcher stores the shop id under "shop_id",
 * preparedCreate reads it back into a new GrouponFragment placed in the container, and onResume
 * calls initialize on that fragment.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.fragment.main.GrouponFragment;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;

public class ShopGoodsActivity extends CommonFragmentActivity {

    /**
     * onResume dereferences this, so it must be assigned in preparedCreate first.
     */
    private GrouponFragment fragment;

    public static void goToShopGoodsList(Context context, String shopId) {
        Intent i = new Intent(context, ShopGoodsActivity.class);
        i.putExtra("shop_id", shopId);
        context.startActivity(i);
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        super.preparedCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_shop_goods);

        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.topbar);
        topBar.setTitle("商户商品列表");
        fragment = new GrouponFragment();
        // The key must match the one used in goToShopGoodsList; without that extra this passes
        // null.
        fragment.setShopId(getIntent().getStringExtra("shop_id"));
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragment.initialize();
    }
}
