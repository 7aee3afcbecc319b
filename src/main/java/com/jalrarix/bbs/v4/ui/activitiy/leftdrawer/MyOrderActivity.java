/*
 * Hosts four OrderListFragment tabs, each created with one order-state type (all, awaiting
 * payment, awaiting receipt, awaiting review). They are paged by a CustomViewPager tied to a
 * TabLayout, and only the first tab is asked to load when the screen opens.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.fragment.main.OrderListFragment;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;

/**
 * Description: <我的订单><br>
 */
public class MyOrderActivity extends CommonFragmentActivity {
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        // Base setup runs before the layout is set here, and likewise in initView below.
        super.preparedCreate(savedInstanceState);
        setContentView(R.layout.v4_activity_myorder);
    }

    @Override
    protected void initView() {
        super.initView();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of addFragment fixes the tab index, so getItem(0) below is the TYPE_ALL list.
        adapter.addFragment(OrderListFragment.create(OrderListFragment.TYPE_ALL), "全部");
        adapter.addFragment(OrderListFragment.create(OrderListFragment.TYPE_PAY), "待付款");
        adapter.addFragment(OrderListFragment.create(OrderListFragment.TYPE_SHIP), "待收货");
        adapter.addFragment(OrderListFragment.create(OrderListFragment.TYPE_REVIEW), "待评价");
        viewPager.setAdapter(adapter);
        // A limit of 5 is more than the four tabs, so once created every page stays attached while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        ((OrderListFragment) adapter.getItem(0)).requestInit();
    }
}
