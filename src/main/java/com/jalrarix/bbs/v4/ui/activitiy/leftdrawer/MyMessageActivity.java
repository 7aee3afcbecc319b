/*
 * Hosts two MessageFragment tabs, one per AppListTask message type (personal and system). Each is
 * titled in the adapter and paged by a CustomViewPager linked to a TabLayout.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.fragment.main.MessageFragment;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;

public class MyMessageActivity extends CommonFragmentActivity {
    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_mymessage);
    }

    @Override
    protected void initView() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(MessageFragment.create(AppListTask.TYPE_MY_MSG), "我的消息");
        adapter.addFragment(MessageFragment.create(AppListTask.TYPE_SYS_MSG), "系统消息");
        viewPager.setAdapter(adapter);
        // The tabs are linked only after the pager has its adapter. Then only the first fragment
        // is sent requestInit, and the second tab is not triggered from here.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        ((CommonFragment) adapter.getItem(0)).requestInit();
    }
}
