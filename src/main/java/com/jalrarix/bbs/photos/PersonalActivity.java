/*
 * Shows the signed-in user's atlas entries in a pull-to-refresh grid and keeps that grid in step
 * with broadcasts. Three receivers are registered at creation. initData wires the adapter and
 * listeners and starts the first load. Every load runs through a new getMySpecialList task that
 * shares one RefreshInfo, whose refresh flag tells it whether this is a header reload or a footer
 * load. onAfterRefresh then switches between the grid, a retry text and an empty-state text.
 * onDestroy unregisters exactly the three receivers registered in preparedCreate, so the two lists
 * must stay paired.
 */
package com.jalrarix.bbs.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.PhotoAdapter;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.BaseGridAsyncTask;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PersonalActivity extends BaseCommonActivity {
	private PullToRefreshGridView mPullRefreshGridView;
	private PhotoAdapter photo_Adapter;
	private BBSApplication hfbbs;
	private TextView reply_click;
	private TextView no_atlas;
	private RefreshInfo refreshInfo;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.atlas_layout);
		hfbbs = (BBSApplication) getApplication();

		refreshInfo = new RefreshInfo();
		// Every task built by refreshDate and getMoreDate shares this one RefreshInfo, so the
		// avgpage of 30 set here applies to all of them.
		refreshInfo.setAvgpage(30);

		// Any broadcast with this action triggers a header-style reload through refreshDate.
		registerReceiver(refershReceiver, new IntentFilter(
				"com.jalrarix.bbs.action.refreshatlas"));
		registerReceiver(mLoggedOutAccountReceiver, new IntentFilter(
				ActionTag.INTENT_ACTION_LOGGED_OUT_ACCOUNT));
		registerReceiver(mLoggedInReceiver, new IntentFilter(
				ActionTag.INTENT_ACTION_LOGGED_IN));
	}

	@Override
	protected void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		reply_click = (TextView) findViewById(R.id.reply_click);
		no_atlas = (TextView) findViewById(R.id.no_atlas);
		// The retry text is only made visible after a failed load, and tapping it starts a new
		// full reload.
		reply_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				refreshDate();

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {
		// The adapter must exist before refreshDate runs at the end of this method, because
		// onAfterRefresh fills it.
		photo_Adapter = new PhotoAdapter(this, mHandler);

		mPullRefreshGridView.setAdapter(photo_Adapter);

		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {
				refreshDate();
			}

			@Override
			public void onFooterRefresh() {
				getMoreDate();
			}

		});

		mPullRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent(PersonalActivity.this,
								AtlasDetailActivity.class);
						// contentid comes from the tapped item, while from and istype are fixed
						// values for entries opened from this grid.
						intent.putExtra("contentid",
								photo_Adapter.getItem(position)
										.getContentid());
						intent.putExtra("from", 1);
						intent.putExtra("istype", "2");
						startActivity(intent);
					}

				});

		refreshDate();

	}

	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once.
	 */
	private void refreshDate() {
		refreshInfo.refresh = true;
		new getMySpecialList(this, mPullRefreshGridView, refreshInfo,
				photo_Adapter).execute();
	}

	private void getMoreDate() {
		// This mutates the same RefreshInfo object that refreshDate uses, so a reload and a footer
		// load that overlap share one flag.
		refreshInfo.refresh = false;
		new getMySpecialList(this, mPullRefreshGridView, refreshInfo,
				photo_Adapter).execute();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				if (0 == msg.what) {
				}
			}
		}
	};

	private BroadcastReceiver mLoggedInReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			refreshDate();

		}
	};

	public BroadcastReceiver refershReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			refreshDate();

		}
	};

	private BroadcastReceiver mLoggedOutAccountReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On logout the grid is emptied and the empty-state text hidden; the retry text keeps
			// whatever visibility it had.
			photo_Adapter.clear();
			photo_Adapter.notifyDataSetChanged();
			no_atlas.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

		}
		return false;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refershReceiver);
		unregisterReceiver(mLoggedOutAccountReceiver);
		unregisterReceiver(mLoggedInReceiver);
		super.onDestroy();
	}

	private class getMySpecialList extends
			BaseGridAsyncTask<Atlas> {

		public getMySpecialList(Context context,

		PullToRefreshGridView listView, RefreshInfo listRefresh, BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		protected void onAfterRefresh(List<Atlas> atlas) {
			// A null list means the background call failed, since the caught exceptions leave
			// atlas null; the grid is hidden and the retry text shown in its place.
			if (atlas == null) {
				Toast.makeText(PersonalActivity.this, R.string.load_error,
						Toast.LENGTH_SHORT).show();
				photo_Adapter.clear();
				reply_click.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setVisibility(View.GONE);
				reply_click.setText(R.string.atlas_reply_click);
			} else {
				// In this override any non-null result replaces the adapter contents, so a footer
				// load also replaces rather than appends.
				photo_Adapter.clear();
				photo_Adapter.addAll(atlas);
				photo_Adapter.notifyDataSetChanged();
				reply_click.setVisibility(View.GONE);
				// The empty-state text and grid visibility are only adjusted when logged in;
				// otherwise they stay as they were.
				if (hfbbs.isLogin()) {
					if (atlas.size() == 0) {
						no_atlas.setVisibility(View.VISIBLE);
						mPullRefreshGridView.setVisibility(View.GONE);
						no_atlas.setText(R.string.presonal_no_atlas);
					} else {
						no_atlas.setVisibility(View.GONE);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
					}
				}

			}

			// The base class is called after the adapter has been filled.
			super.onAfterRefresh(atlas);
		}

		@Override
		public List<Atlas> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			List<Atlas> atlas = null;
			try {
				// RefreshInfo pages count from 1 and the API takes page - 1, so page 1 is
				// requested as index 0. The three caught exceptions turn into a null result, while
				// the declared ones propagate to the base task.
				atlas = hfbbs.getApi().getMySpecialList(
						listRefresh.page - 1, true);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return atlas;
		}

	}
}
