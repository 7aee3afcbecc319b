/*
 * Lists the comments on one content item and lets the user post a comment, optionally addressed to
 * another user. The content id, target user and an optional notice id come from the launching
 * intent in initData, which reads views that initView must already have found. Every onResume
 * reloads the list through getSpecialCommentList, and a pull on the footer loads more. Tapping a
 * row changes the reply target. The send button runs SpecialComment, which on success clears the
 * input, reloads the list and broadcasts so other screens can refresh. GetNoticeById only sends a
 * request for the notice and discards the result.
 */
package com.jalrarix.bbs.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.CommentListAdapter;
import com.jalrarix.bbs.model.Comment;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.BaseListAsyncTask;
import com.jalrarix.core.task.CommonAsyncTask;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class CommentListActivity extends BaseCommonActivity {
	private PullToRefreshListView commentList;
	private TextView txt_no_comment;
	/**
	 * Passed as the first argument of every comment-list request.
	 */
	private String app = "CommentList";
	private RefreshInfo refreshInfo;
	private CommentListAdapter listAdapter;
	private BBSApplication hfbbs;
	private Button btn_back;
	private View comment_layout;
	private View reply_layout;
	private TextView txt_reply;
	private EditText comment_content;
	private Button btn_comment;
	private String contentid;
	private String userid;
	private String username;
	private String isclick = "";
	private ImageView img_delete;
	private String noticeid = "";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.photo_comment_list_layout);
		commentList = (PullToRefreshListView) findViewById(R.id.listView_comment);
		txt_no_comment = (TextView) findViewById(R.id.no_comment);
		refreshInfo = new RefreshInfo();
		// The adapter is attached once here; every list task fills this same instance.
		listAdapter = new CommentListAdapter(this, -1);
		commentList.setAdapter(listAdapter);
		commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onHeaderRefresh() {
				refreshData();
			}

			@Override
			public void onFooterRefresh() {
				getMoreData();
			}

		});
		commentList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// Tapping a row makes its author the reply target; the userid and username
						// set here go into the next SpecialComment.
						userid = listAdapter.getItem(position)
								.getUserid();
						username = listAdapter.getItem(position)
								.getUsername();
						comment_layout.setVisibility(View.VISIBLE);
						comment_content.setFocusable(true);  
						comment_content.setFocusableInTouchMode(true);  
						comment_content.requestFocus();  
						reply_layout.setVisibility(View.VISIBLE);
						// The label is a fixed prefix plus the username, unlike initData, which
						// shows the bare username.
						txt_reply.setText("回复了@" + username + ":");
						InputMethodManager inputManager =
		                         (InputMethodManager)comment_content.getContext()  
		                         .getSystemService(Context.INPUT_METHOD_SERVICE);
		               inputManager.showSoftInput(comment_content, 0);  
					}
				});

	}
	
	@Override
	protected void onResume() {
		// Reloading on each resume means returning to this screen always fetches the first page
		// again.
		refreshData();//获取数据并刷新视图
		super.onResume();
	}

	@Override
	protected void initView() {
		hfbbs = (BBSApplication) getApplication();
		btn_back = (Button) findViewById(R.id.top_back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comment_layout = findViewById(R.id.comment_layout);
		reply_layout = findViewById(R.id.reply_layout);
		txt_reply = (TextView) findViewById(R.id.txt_reply);
		comment_content = (EditText) findViewById(R.id.common_edit);
		img_delete = (ImageView) findViewById(R.id.img_delete);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Input that is empty after trimming is rejected with a toast; otherwise the
				// current userid and username are captured when the task is built.
				if (comment_content.getText().toString().trim().equals("")) {
					showToast("请输入评论内容");
				} else {
					new SpecialComment(CommentListActivity.this,
							R.string.comment_loading, contentid,
							comment_content.getText().toString().trim(),
							userid, username).execute();
				}
			}
		});
		img_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the visible target and username but leaves userid as it was.
				reply_layout.setVisibility(View.GONE);
				txt_reply.setText("");
				username = "";
			}
		});
		 InputMethodManager inputManager =
			         (InputMethodManager)comment_content.getContext()  
			         .getSystemService(Context.INPUT_METHOD_SERVICE);  
			        inputManager.showSoftInput(comment_content, 0);  
	}

	@Override
	protected void initData() {
		// Requires isclick and noticeid extras to be present, because equals is called on them
		// directly.
		noticeid = getIntent().getStringExtra("noticeid");
		contentid = getIntent().getStringExtra("contentid");
		userid = getIntent().getStringExtra("userid");
		username = getIntent().getStringExtra("username");
		isclick = getIntent().getStringExtra("isclick");
		if (isclick.equals("true")) {
			txt_reply.setText(username);
			reply_layout.setVisibility(View.VISIBLE);
		} else {
			txt_reply.setText("");
			reply_layout.setVisibility(View.GONE);
		}
		if(!noticeid.equals("")){
			// The notice request runs only for a non-empty noticeid, and its result is ignored.
			new GetNoticeById(CommentListActivity.this, -1, noticeid).execute();
		}
	}
	public void refreshData() {
		refreshInfo.refresh = true;
		new getSpecialCommentList(this, commentList, refreshInfo, listAdapter)
				.execute();
	}

	/**
	 * Differs from refreshData in the refresh flag and in passing true to execute, which the base
	 * task receives.
	 */
	public void getMoreData() {
		refreshInfo.refresh = false;
		new getSpecialCommentList(this, commentList, refreshInfo, listAdapter)
				.execute(true);
	}

	private class getSpecialCommentList extends
			BaseListAsyncTask<Comment> {
		public getSpecialCommentList(Context context,
				PullToRefreshListView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		protected void onAfterRefresh(List<Comment> list) {
			// A null list (the background call failed) shows a toast and closes the screen rather
			// than showing an empty list.
			if (list == null) {
				Toast.makeText(CommentListActivity.this,
						R.string.picInfo_load_error, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				listAdapter.clear();
				listAdapter.addAll(list);
				listAdapter.notifyDataSetChanged();
				if (list.size() == 0) {
					txt_no_comment
							.setGravity(Gravity.CENTER);
					txt_no_comment.setVisibility(View.VISIBLE);
					commentList.setVisibility(View.GONE);

				} else {
					txt_no_comment.setVisibility(View.GONE);
					commentList.setVisibility(View.VISIBLE);
				}
			}
			super.onAfterRefresh(list);
		}

		/**
		 * A parse error in the base task also closes the screen after the toast.
		 */
		protected void onParseError() {
			Toast.makeText(CommentListActivity.this,
					R.string.picInfo_load_error, Toast.LENGTH_SHORT).show();
			finish();
			super.onParseError();
		}

		@Override
		public List<Comment> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			try {
				// The page is sent zero-based; for example, page 2 becomes 1.
				return ((BBSApplication) getApplication()).getApi()
						.getSpecialCommentList(app, contentid,
								listRefresh.page - 1);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Posts one comment; userid and username are copies taken at construction, so later taps on
	 * rows do not change a post already in flight.
	 */
	private class SpecialComment extends
			CommonAsyncTask<CommonResultInfo> {
		private String content;
		private String userid;
		private String username;
		private String contentid;

		public SpecialComment(Context context, int resid, String contentid,
				String content, String userid, String username) {
			super(context, resid);
			this.content = content;
			this.userid = userid;
			this.username = username;
			this.contentid = contentid;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo resultInfo) {
			// Null means the request threw (logged in onDoInBackgroup); any result other than 1
			// counts as failure.
			if (resultInfo == null) {
				showToast(R.string.neterror);
				return;
			}else{
				if (resultInfo.getResult() == 1) {
					showToast("评论成功");
					comment_content.setText("");
					 // After a successful post, the list reloads and the detail screen is told
					 // through the refreshatlasdetail action to refresh as well.
					 refreshData();
					 Intent intent = new Intent("com.jalrarix.bbs.action.refreshatlasdetail");
				     sendBroadcast(intent); 
				} else {
					Toast.makeText(CommentListActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			try {
				// The text sent is read from comment_content at this point, not from the content
				// field.
				return hfbbs.getApi().SpecialComment(
						contentid,
						comment_content.getText().toString().trim(), userid,
						username);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			return null;
		}
	}
	private class GetNoticeById extends CommonAsyncTask<CommonResultInfo> {

		private String noticeId;

		public GetNoticeById(Context context, int resid, String noticeId) {
			super(context, resid);
			this.noticeId = noticeId;
		}

		@Override
		public CommonResultInfo onDoInBackgroup() {
			CommonResultInfo noticeResultInfo = null;
			try {
				noticeResultInfo = hfbbs.getApi()
						.GetNoticeById(noticeId);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			return noticeResultInfo;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo r) {
			// Nothing is done with the notice result; the only effect of this task is the request
			// itself.
			return;
		}
	}
}
