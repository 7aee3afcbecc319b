/*
 * Shows every forum group as an expandable list whose children are that group's sub-forums, all
 * loaded from the app API. initData turns on the refresh spinner and starts GetForum. When
 * GetForum finishes, it swaps in the new groups and starts GetSubForum for group 0; other groups
 * load their children when first tapped. Tapping a child opens PlateActivity with that forum as
 * the "forum" extra. Pull-to-refresh and the two broadcast receivers all start GetForum again. The
 * list field is shared by the adapter and both tasks, and it is always changed in place.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.AllForumAdapter;
import com.jalrarix.bbs.model.Group;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.exrecyclerview.view.HeadBaseLinearLayout;
import com.jalrarix.ext.exrecyclerview.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 所有论坛
 *
 */
public class AllForumActivity extends CommonFragmentActivity {

    /**
     * Backing list handed to listAdapter once in initView; it is cleared and refilled rather than
     * reassigned, so the adapter keeps reading the same instance.
     */
    private List<Group<Forum>> list;
    private AllForumAdapter listAdapter;
    private ExpandableListView listView;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.v4_activity_bbs_all_forum);
    }

    /**
     * Also used by GetForum, which turns the spinner off when any load ends.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initView() {
        list = new ArrayList<Group<Forum>>();
        listView = (ExpandableListView) findViewById(R.id.list);
        listAdapter = new AllForumAdapter(this, list);
        listView.setAdapter(listAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // The header layout's root view must be a HeadBaseLinearLayout, otherwise this cast throws
        // at startup.
        refreshLayout.setHeadLayout((HeadBaseLinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_refresh_header, null));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetForum(AllForumActivity.this).asyncExecute();
                // Every group is collapsed while the reload runs, so no group stays open over
                // children that are about to be replaced.
                int groupCount = listAdapter.getGroupCount();
                for (int j = 0; j < groupCount; j++) {
                    listView.collapseGroup(j);
                }
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // An empty child list is taken to mean "not loaded yet", so children are fetched
                // only when a group has none; returning false keeps the normal expand and
                // collapse.
                if (list.get(groupPosition).getList().size() == 0)
                    new GetSubForum(AllForumActivity.this, groupPosition)
                            .asyncExecute();
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // PlateActivity reads this extra back with getSerializableExtra and casts it to
                // Forum.
                Intent intent = new Intent(AllForumActivity.this,
                        PlateActivity.class);
                intent.putExtra(
                        "forum",
                        list.get(groupPosition).getList()
                                .get(childPosition));
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // Turned off again by GetForum.onAfterDoInBackgroup, whether the load succeeds or fails.
        refreshLayout.setRefreshing(true);
        new GetForum(this).asyncExecute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy, so both receivers live
        // exactly as long as the activity.
        registerReceiver(mLoggedInReceiver, new IntentFilter(BroadcastCenter.ACTION_USER_UPDATE));
        registerReceiver(afterFavOperateReceiver, new IntentFilter(BroadcastCenter.ACTION_FAV));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLoggedInReceiver);
        unregisterReceiver(afterFavOperateReceiver);
    }

    /**
     * Loads all groups in the background, then replaces the shared list on completion.
     */
    private class GetForum extends CommonTask<List<Group<Forum>>> {
        public GetForum(Context context) {
            super(context);
        }

        @Override
        public void onAfterDoInBackgroup(List<Group<Forum>> r) {
            // A null result counts as a failed load: a toast is shown and the current list is
            // kept.
            if (r == null) {
                showToast(R.string.load_error);
            } else {
                list.clear();
                list.addAll(r);
                listAdapter.notifyDataSetChanged();
                // Only the first group's sub-forums are fetched right away; an empty result skips
                // it.
                if (r.size() > 0) {
                    new GetSubForum(AllForumActivity.this, 0)
                            .asyncExecute();
                }
            }
            // Runs on both success and failure, so the spinner never stays on after a load.
            refreshLayout.setRefreshing(false);

        }

        @Override
        public List<Group<Forum>> onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException,
                IllegalAccessException, InstantiationException {
            return getApp().getApi().getAllForum();
        }
    }

    /**
     * Fetches the sub-forums of the group at index pos and replaces that group's children.
     */
    private class GetSubForum extends CommonTask<List<Forum>> {
        private int pos;

        public GetSubForum(Context context, int pos) {
            super(context);
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            // Blocks the screen until the first line of onAfterDoInBackgroup dismisses the dialog.
            showLoadingDialog("正在获取子版块……");
        }

        @Override
        public void onAfterDoInBackgroup(List<Forum> r) {
            dismissLoadingDialog();
            if (r == null) {
                // On failure the group is collapsed and its children stay empty, so the next tap
                // on it retries the fetch.
                listView.collapseGroup(pos);
                showToast(R.string.load_error);
            } else {
                list.get(pos).getList().clear();
                list.get(pos).setList(r);
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public List<Forum> onDoInBackgroup()
                throws NetworkUnavailableException, HtppApiException,
                HttpParseException, JSONException, IOException {
            // Requests children by the fid of the group's own header forum.
            return getApp().getApi().getForum(list.get(pos).getObject().getFid(),
                    null);
        }
    }

    /**
     * Reloads the groups after a user update, without collapsing groups or showing the spinner.
     */
    private BroadcastReceiver mLoggedInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new GetForum(AllForumActivity.this).asyncExecute();
        }
    };

    private BroadcastReceiver afterFavOperateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check skips broadcasts that arrive before initView has built the list view.
            if (listView != null) {
                final int groupCount = listAdapter.getGroupCount();
                for (int j = 0; j < groupCount; j++) {
                    listView.collapseGroup(j);
                }
                new GetForum(AllForumActivity.this).asyncExecute();
            }
        }
    };
}
