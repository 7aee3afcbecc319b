/*
 * Shows the mall item list and the user's credit balance, or a login link for guests. Refresh and
 * load-more both start a mall-type AppListTask that is given rView, and item clicks open the
 * detail screen. The balance line is updated on each resume and state change. ButterKnife bindings
 * made in initView are released in onDestroyView.
 */
package com.jalrarix.bbs.v4.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragment;
import com.jalrarix.bbs.v4.common.model.MallItem;
import com.jalrarix.bbs.v4.common.task.AppListTask;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.mall.MallItemDetailActivity;
import com.jalrarix.bbs.v4.ui.adapter.main.mall.MallAdapter;
import com.jalrarix.ext.exrecyclerview.view.ExBaseRecyclerView;
import com.jalrarix.ext.exrecyclerview.view.ExRecyclerView;

public class MallFragment extends CommonFragment {

    private MallAdapter adapter;
    @Bind(R.id.recyclerView) ExRecyclerView rView;
    @Bind(R.id.mall_tv_gold) TextView tvGold;

    public MallFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the view is destroyed, which clears the bound view fields.
        ButterKnife.unbind(this);
    }

    @Override
    public boolean initialize() {
        // Fires the list's refresh listener, which starts the first mall AppListTask.
        rView.requestRefresh();
        return true;
    }

    @Override
    protected void onStateChanged() {
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    public void updateView() {
        // Logged-in users see their credits with no click action. The listener is cleared because
        // an earlier guest-state call may have set one. Guests get a login prompt that opens
        // LoginActivity.
        if (getApp().isLogin()) {
            tvGold.setText("" + getApp().getUser_2().getCredits());
            tvGold.setOnClickListener(null);
        } else {
            tvGold.setText("立即登录");
            tvGold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MallFragment.this.goToActivity(LoginActivity.class);
                }
            });
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v4_fragment_mall, container, false);
        // Binding fills rView and tvGold. rView is then looked up again by the same id, which
        // gives the same view.
        ButterKnife.bind(this, view);
        rView = (ExRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new MallAdapter(getContext());
        rView.setAdapter(adapter);


        rView.setOnRefreshListener(new ExBaseRecyclerView.OnRefreshListener() {
            @Override
            public void OnRefresh() {
                // The task is given rView, and the same call serves both refresh and load-more.
                new AppListTask(getContext(), rView, AppListTask.TYPE_MALL).asyncExecute();
            }
        });
        rView.setOnLoadMoreListener(new ExBaseRecyclerView.OnLoadMoreListener() {
            @Override
            public void OnLoadMore() {
                new AppListTask(getContext(), rView, AppListTask.TYPE_MALL).asyncExecute();
            }
        });
        rView.setOnItemClickListener(new ExBaseRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                Intent i = new Intent(getContext(), MallItemDetailActivity.class);
                // The clicked item is handed over through a static field on the detail activity,
                // set before startActivity instead of being placed in the intent.
                MallItemDetailActivity.mallItem = (MallItem) adapter.getItem(pos);
                startActivity(i);
            }
        });

        return view;
    }

}
