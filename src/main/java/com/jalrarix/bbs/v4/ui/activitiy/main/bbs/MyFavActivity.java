/*
 * Lists the user's favourite forums in a recycler view backed by ForumListAdapter. Pull-to-refresh
 * and load-more both run AppListTask with TYPE_MY_FAV_FORUM and pass it the recycler view. The
 * first load starts in initData through a refresh request.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.os.Bundle;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.ui.adapter.main.bbs.ForumListAdapter;
import com.jalrarix.ext.exrecyclerview.decoration.DividerDecoration;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

/**
 * 我的收藏
 *
 */
public class MyFavActivity extends CommonFragmentActivity {

    private ExRecyclerView rView;
    private ForumListAdapter adapter;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_bbs_my_fav);
    }

    @Override
    protected void initView() {
        rView = (ExRecyclerView) findViewById(R.id.recyclerView);

        adapter = new ForumListAdapter(this);
        rView.setAdapter(adapter);

        // Adds a one-unit divider between rows, using the common divider colour.
        rView.setDivider(new DividerDecoration(this, R.color.common_list_item_bg_divider, 1));

        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                // Refresh and load-more start the same task; it is given rView, which it can use
                // to tell the two apart.
                new AppListTask(MyFavActivity.this, rView, AppListTask.TYPE_MY_FAV_FORUM).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new AppListTask(MyFavActivity.this, rView, AppListTask.TYPE_MY_FAV_FORUM).asyncExecute();
            }
        });
    }

    @Override
    protected void initData() {
        // Triggers the refresh listener set in initView, so initView must have run first.
        rView.requestRefresh();
    }
}
