/*
 * Shows one forum as tabs of BBSListFragment lists: threads, sub-forums when the forum has
 * children, and top threads. The forum arrives as the Serializable "forum" extra, set by goToForum
 * or by other screens. Each fragment reports taps through onItemClick. A tap opens a thread in
 * WebThreadActivity, or opens a new PlateActivity for a sub-forum.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.ui.adapter.TabPagerAdapter;
import com.jalrarix.bbs.v4.ui.fragment.main.BBSListFragment;
import com.jalrarix.bbs.v4.ui.view.CustomViewPager;
import com.jalrarix.bbs.v4.ui.view.topbar.ThreadTopBar;

/**
 * 版块详情页面
 *
 */
public class PlateActivity extends CommonFragmentActivity implements BBSListFragment.OnItemClickListener {

    /**
     * Single entry point used by both overloads; it puts the forum under the same "forum" key that
     * preparedCreate reads.
     */
    public static void goToForum(@NonNull Context context, @NonNull Forum forum) {
        Intent i = new Intent(context, PlateActivity.class);
        i.putExtra("forum", forum);
        context.startActivity(i);
    }

    /**
     * Builds a minimal forum from an id and a name with haschild set to 0, so forums opened this
     * way never get a sub-forum tab.
     */
    public static void goToForum(@NonNull Context context, @NonNull String fid, @NonNull String fname) {
        Forum f = new Forum();
        f.setFid(fid);
        f.setName(fname);
        f.setHaschild(0);
        goToForum(context, f);
    }

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ThreadTopBar topBar;
    private Forum forum;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_plate);
        // Read here, before initView, because initView uses the forum to pick the tabs.
        forum = (Forum) getIntent().getSerializableExtra("forum");
    }

    @Override
    protected void initView() {
        topBar = (ThreadTopBar) findViewById(R.id.topbar);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        topBar.setForum(forum);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order is threads at 0, sub-forums at 1 only when haschild is 1, then top threads at
        // 1 or 2.
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_NORMAL, forum, this), "主题列表");
        if (forum.getHaschild() == 1) {
            adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_FORUM, forum, this), "子版块");
        }
        adapter.addFragment(BBSListFragment.create(BBSListFragment.TYPE_THREAD_TOP, forum, this), "全站置顶");
        viewPager.setAdapter(adapter);
        // There are at most three tabs, so a limit of 3 keeps every created tab in memory while
        // switching.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // A forum with children opens on its sub-forum tab (index 1) and loads that one. Otherwise
        // the thread tab at index 0 is loaded.
        if (forum.getHaschild() == 1) {
            tabLayout.getTabAt(1).select();
            ((BBSListFragment) adapter.getItem(1)).requestInit();
        } else {
            ((BBSListFragment) adapter.getItem(0)).requestInit();
        }
    }

    @Override
    public void onItemClick(int type, Object item) {
        // Both thread types open the thread page, a sub-forum opens another PlateActivity, and any
        // other type is ignored.
        switch (type) {
            case BBSListFragment.TYPE_THREAD_TOP:
            case BBSListFragment.TYPE_THREAD_NORMAL: {
                WebThreadActivity.goToThread(this, (com.jalrarix.bbs.v4.common.model.Thread) item);
                break;
            }
            case BBSListFragment.TYPE_FORUM: {
                goToForum(this, (Forum) item);
                break;
            }
        }
    }
}
