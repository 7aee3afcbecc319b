/*
 * Lets the user pick a forum, either to write a new post in it or to hand the choice back to the
 * calling screen. A background task fetches favourite, recommended and top-level forums and turns
 * them into groups of an expandable list. Top-level forums start with no children and load their
 * sub-forums on first click. Deeper levels go through a child screen whose result comes back
 * through onActivityResult. Every final pick goes through doPublish, which acts on the mode read
 * from the launching intent.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.util.ViewHolder;
import com.jalrarix.core.adapter.BaseExpandableListAdapter;
import com.jalrarix.core.bean.Group;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.ext.exrecyclerview.view.HeadBaseLinearLayout;
import com.jalrarix.ext.exrecyclerview.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChoosePlateActivity extends CommonFragmentActivity {

	ExpandableListView listView;
	ExtendAdapter<Forum, Forum> adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Mode read from the launching intent: 0 opens the write screen, 1 returns the forum to the
	 * caller, and any other value makes doPublish do nothing.
	 */
	private int chose_module_type = 0;
	public static final String CHOSE_MODULE_TYPE = "chose_module_type";
	/**
	 * Intent key for the chosen Forum, used when sending it to the write and child screens, when
	 * reading it back from the child screen and when returning it to the caller.
	 */
	public static final String FAST_PUBLISH_POST_FORUM = "forum";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int RESULT_PUBLISH = 1;
	private static final int RESULT_GET_CHILD = 2;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v4_activity_post_choose_plate);
	}

	@Override
	protected void initView() {
		listView = (ExpandableListView) findViewById(R.id.list);
		adapter = new ExtendAdapter<Forum, Forum>(this);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(groupClickListener);
		listView.setOnChildClickListener(childClickListener);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setHeadLayout((HeadBaseLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.layout_refresh_header, null));
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						new GetChoseModuleTask(ChoosePlateActivity.this)
								.asyncExecute();
					}
				});

	}

	@Override
	protected void initData() {
		chose_module_type = getIntent().getIntExtra(CHOSE_MODULE_TYPE, 0);
		// Shows the refresh indicator for the first load; onAfterDoInBackgroup hides it again.
		refreshLayout.setRefreshing(true);
		new GetChoseModuleTask(this).asyncExecute();

	}

	@Override
	protected void clean() {
		// The check covers clean() running while no adapter has been created.
		if (adapter != null) {
			adapter.clear();
		}
	}

	private OnGroupClickListener groupClickListener = new OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning true consumes the click so the list does not toggle the group itself;
			// groups that already have children return false and expand or collapse as usual.
			boolean handled = false;
			// A group without loaded children either publishes directly or loads its sub-forums
			if (adapter.getChildrenCount(groupPosition) == 0) {
				// A forum with haschild 0 has nothing to load, so clicking its group selects it at
				// once.
				if (adapter.getGroup(groupPosition).getHaschild() == 0) {
					doPublish(adapter.getGroup(groupPosition));
				} else {
					// The group position is kept so the loaded sub-forums are attached to and
					// expand under this same group.
					new GetChildForum(ChoosePlateActivity.this,
							adapter.getGroup(groupPosition).getFid(),
							groupPosition).asyncExecute();
				}
				handled = true;
			}
			return handled;
		}
	};
	private OnChildClickListener childClickListener = new OnChildClickListener() {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Forum forum_child = adapter.getChild(groupPosition, childPosition);
			// A child with its own sub-forums opens a further picker; its choice comes back as
			// RESULT_GET_CHILD.
			if (forum_child.getHaschild() == 1) {
				Intent intent = new Intent(ChoosePlateActivity.this,
						ChildPlateActivity.class);
				intent.putExtra(FAST_PUBLISH_POST_FORUM, forum_child);
				startActivityForResult(intent, RESULT_GET_CHILD);
			} else {
				doPublish(forum_child);
			}
			return false;
		}
	};

	private void doPublish(Forum forum) {
		if (chose_module_type == 0) {
			Intent intent = new Intent(ChoosePlateActivity.this,
					WriteActivity.class);
			intent.putExtra(FAST_PUBLISH_POST_FORUM, forum);
			startActivityForResult(intent, RESULT_PUBLISH);
		} else if (chose_module_type == 1) {
			Intent intent = new Intent();
			intent.putExtra(FAST_PUBLISH_POST_FORUM, forum);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; other codes, including RESULT_CANCELED, are ignored.
		if (resultCode != RESULT_CANCELED) {
			if (resultCode == RESULT_OK)
				switch (requestCode) {
				case RESULT_PUBLISH:
					// The write screen returns the new thread under the "thread" extra, and it is
					// then opened.
					WebThreadActivity.goToThread(ChoosePlateActivity.this,
							(com.jalrarix.bbs.v4.common.model.Thread) data
									.getSerializableExtra("thread"));
					break;
				case RESULT_GET_CHILD:
					Forum forum = (Forum) data
							.getSerializableExtra(FAST_PUBLISH_POST_FORUM);
					// The forum picked on the child screen gets the same mode handling as a direct
					// pick, so in mode 1 this screen also closes.
					doPublish(forum);
					break;
				}
		}
	}

	private class ExtendAdapter<T, C> extends BaseExpandableListAdapter<T, C> {

		Context context;

		public ExtendAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.v4_adapter_post_choose_plate_parent, null);
			}
			ImageView iv_icon = ViewHolder.getView(convertView,
					R.id.iv_icon_title);
			TextView tv_title = ViewHolder.getView(convertView,
					R.id.acpp_tv_title);
			ImageView iv_arrow = ViewHolder.getView(convertView,
					R.id.acpp_iv_arrow);
			// Expanded groups get the pressed background, a down arrow and a visible icon;
			// collapsed ones reset all three, so a recycled view never keeps the previous row's
			// state.
			if (isExpanded) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.common_list_item_bg_pressed));
				iv_arrow.setBackgroundResource(R.drawable.v4_common_list_right_arrow_down);
				iv_icon.setVisibility(View.VISIBLE);
			} else {
				convertView.setBackgroundColor(Color.WHITE);
				iv_arrow.setBackgroundResource(R.drawable.v4_common_list_right_arrow);
				iv_icon.setVisibility(View.INVISIBLE);
			}
			// The adapter is generic, so the group is cast to Forum; only Forum groups are added
			// here.
			Forum forum = (Forum) getGroup(groupPosition);
			tv_title.setText(forum.getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.v4_adapter_post_choose_plate_child, null);
			}
			TextView tv_name = ViewHolder.getView(convertView,
					R.id.acpc_tv_title);

			Forum forum = (Forum) getChild(groupPosition, childPosition);
			tv_name.setText(forum.getName());
			convertView
					.setBackgroundResource(R.drawable.v4_common_list_item_bg_selector);
			return convertView;
		}

	}

	private class GetChoseModuleTask extends
			CommonTask<List<Group<Forum, Forum>>> {

		public GetChoseModuleTask(Context context) {
			super(context);
		}

		@Override
		public List<Group<Forum, Forum>> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException, IOException, JSONException {
			// The three lists are fetched one after another on the background thread before any
			// group is built.
			List<Forum> list_hot = ChoosePlateActivity.this.getApp().getApi()
					.getForumByType("recom", 0);
			List<Forum> list_fav = ChoosePlateActivity.this.getApp().getApi()
					.getUserFavForum(0);
			List<Forum> list_all = ChoosePlateActivity.this.getApp().getApi().getForum(
					"0", null);
			List<Group<Forum, Forum>> list_data = new ArrayList<Group<Forum, Forum>>();
			// Group order is favourites, then recommended, then one group per top-level forum, and
			// empty or null lists add nothing. With no favourites, for example, the recommended
			// group comes first.
			if (list_fav != null && list_fav.size() != 0) {
				// Synthetic header forum built only from a name to label the favourites group.
				Forum f_fav = new Forum("收藏版块");
				Group<Forum, Forum> group_fav = new Group<Forum, Forum>(f_fav,
						list_fav);
				list_data.add(group_fav);
			}

			if (list_hot != null && list_hot.size() != 0) {
				Forum f_hot = new Forum("推荐版块");
				Group<Forum, Forum> group_hot = new Group<Forum, Forum>(f_hot,
						list_hot);
				list_data.add(group_hot);
			}
			if (list_all != null && list_all.size() != 0) {
				for (int i = 0; i < list_all.size(); i++) {
					// Top-level forums start with null children, so their first click goes to
					// GetChildForum or doPublish in groupClickListener.
					Group<Forum, Forum> group_all = new Group<Forum, Forum>(
							list_all.get(i), null);
					list_data.add(group_all);
				}
			}

			return list_data;

		}

		@Override
		public void onAfterDoInBackgroup(List<Group<Forum, Forum>> result) {
			if (result == null) {
				ActivityUtil.showToast(getContext(), "没能加载到数据，请稍后加载");
			} else {
				// Clearing first makes a pull-to-refresh replace the groups instead of adding to
				// them.
				adapter.clear();
				adapter.addAllGroup(result);
				adapter.notifyDataSetChanged();
				// Opens whichever group landed first, as ordered in onDoInBackgroup.
				listView.expandGroup(0);
				adapter.notifyDataSetInvalidated();
			}
			// Runs for both outcomes so the indicator stops after a failed load too.
			refreshLayout.setRefreshing(false);
		}

	}

	private class GetChildForum extends CommonTask<List<Forum>> {

		public GetChildForum(Context context, String fup, int groupPosition) {
			super(context);
			this.fup = fup;
			this.groupPosition = groupPosition;
		}

		/**
		 * Id of the parent forum whose sub-forums are requested.
		 */
		String fup;
		int groupPosition;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog is shown before the request and dismissed first in
			// onAfterDoInBackgroup.
			showLoadingDialog("正在获取子版块……");
		}

		@Override
		public List<Forum> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException {
			return BBSApplication.getInstance().getApi().getForum(fup, null);

		}

		@Override
		public void onAfterDoInBackgroup(List<Forum> result) {
			dismissLoadingDialog();
			if (result == null) {
				showToast("没能加载到数据，请稍后加载");
			} else {
				// Sub-forums become children of the clicked group, so later clicks on that group
				// just toggle it.
				adapter.addSubs(groupPosition, result);
				adapter.notifyDataSetChanged();
				listView.expandGroup(groupPosition);
			}
		}
	}
	
	
}
