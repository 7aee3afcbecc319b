/*
 * Lets the user walk down a forum tree to pick one forum. The parent forum comes in as a
 * serialized extra, and GetChildForum loads its children from the API into the list. Tapping a
 * child that has children opens another instance of this screen for a result, while tapping a leaf
 * returns it with RESULT_OK and finishes. onActivityResult passes a leaf chosen deeper down back
 * up, so each level closes in turn and the first caller gets the leaf.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.util.ViewHolder;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.util.List;

/** Picks a sub-forum of the forum in "forum" and returns it as "forum". */
public class ChildPlateActivity extends CommonFragmentActivity {

	/**
	 * Request code for the nested picker; onActivityResult forwards only results that carry it.
	 */
	private static final int RESULT_GET_CHILD = 2;
	private Forum forum;
	private ListView listView;
	private ForumAdapter adapter;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v4_activity_post_child_plate);
		// initView and the load task both read this forum, so the extra must be present.
		forum = (Forum) getIntent().getSerializableExtra(ChoosePlateActivity.FAST_PUBLISH_POST_FORUM);
	}

	@Override
	protected void initView() {
		((CommonTopBar) findViewById(R.id.topbar)).setTitle(forum.getName());
		listView = (ListView) findViewById(R.id.list);
		adapter = new ForumAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Forum child = adapter.getItem(position);
				// A haschild value of 1 means the child has sub-forums, so the user goes one level
				// deeper; any other value makes it the pick.
				if (child.getHaschild() == 1) {
					Intent intent = new Intent(ChildPlateActivity.this, ChildPlateActivity.class);
					intent.putExtra(ChoosePlateActivity.FAST_PUBLISH_POST_FORUM, child);
					startActivityForResult(intent, RESULT_GET_CHILD);
				} else {
					returnForum(child);
				}
			}
		});
	}

	@Override
	protected void initData() {
		new GetChildForum(this).asyncExecute();
	}

	private void returnForum(Forum child) {
		Intent data = new Intent();
		data.putExtra(ChoosePlateActivity.FAST_PUBLISH_POST_FORUM, child);
		// The picked forum goes back under the same extra key that carried the parent in.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A deeper level that was cancelled (not RESULT_OK) leaves this level open, so the user
		// can choose again.
		if (requestCode == RESULT_GET_CHILD && resultCode == RESULT_OK) {
			returnForum((Forum) data.getSerializableExtra(ChoosePlateActivity.FAST_PUBLISH_POST_FORUM));
		}
	}

	private class ForumAdapter extends BaseListAdapter<Forum> {

		ForumAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the list gives no recycled row; a reused row just gets the new
			// name.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.v4_adapter_post_choose_plate_child, parent, false);
			}
			TextView tvName = ViewHolder.getView(convertView, R.id.acpc_tv_title);
			tvName.setText(getItem(position).getName());
			return convertView;
		}
	}

	private class GetChildForum extends CommonTask<List<Forum>> {

		GetChildForum(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog("正在获取子版块……");
		}

		@Override
		public List<Forum> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			// Asks for the children of this forum by its fid, passing null as the second argument.
			return getApp().getApi().getForum(forum.getFid(), null);
		}

		@Override
		public void onAfterDoInBackgroup(List<Forum> result) {
			dismissLoadingDialog();
			// On null the list keeps what it showed before; otherwise its contents are replaced
			// with the new children and the list is redrawn.
			if (result == null) {
				showToast("没能加载到数据，请稍后加载");
			} else {
				adapter.clear();
				adapter.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
