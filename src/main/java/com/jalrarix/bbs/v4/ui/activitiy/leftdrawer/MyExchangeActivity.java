/*
 * Shows the user's exchange records in a list that supports pull-to-refresh and load-more. Both
 * actions start an AppListTask of TYPE_MY_EXCHANGE that is given the list view itself. initData
 * starts the first refresh. rView is assigned in initView and used in initData, so this relies on
 * initView running first.
 */
package com.jalrarix.bbs.v4.ui.activitiy.leftdrawer;

import android.os.Bundle;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.ui.adapter.MyExchangeAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

public class MyExchangeActivity extends CommonFragmentActivity{
    private ExRecyclerView rView;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_myexchange);
    }

    @Override
    protected void initView() {
        rView = (ExRecyclerView) findViewById(R.id.recyclerView);
        // The adapter is set before the listeners, so any task started by a refresh already has an
        // adapter to fill.
        rView.setAdapter(new MyExchangeAdapter(this));

        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                //加载数据  0-我的兑换
                new AppListTask(MyExchangeActivity.this, rView, AppListTask.TYPE_MY_EXCHANGE).asyncExecute();
            }
        });

        // Load-more builds the same task as refresh. No page count is kept here, so which page is
        // fetched is left to the task and the list it receives.
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                //加载数据
                new AppListTask(MyExchangeActivity.this, rView, AppListTask.TYPE_MY_EXCHANGE).asyncExecute();
            }
        });

    }

    @Override
    protected void initData() {
        rView.requestRefresh();
    }
}
