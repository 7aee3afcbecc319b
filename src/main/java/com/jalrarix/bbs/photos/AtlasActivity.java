/*
 * Shows a pull-to-refresh grid of atlas items, loaded page by page from the application's API and
 * filtered by a tag id that arrives by broadcast. Pulling the header or footer, tapping the retry
 * text and either broadcast receiver all start a getAtlasList task. Every task shares one
 * RefreshInfo and one PhotoAdapter. When a task finishes, onAfterRefresh refills the adapter and
 * chooses which of the grid, the empty-state text and the retry text is visible. Tapping an item
 * opens AtlasDetailActivity with that item's content id and the current tag id.
 */
package com.jalrarix.bbs.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.BaseGridAsyncTask;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AtlasActivity extends BaseCommonActivity {
	private TextView no_atlas;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	private PhotoAdapter photo_Adapter;
	private RefreshInfo refreshInfo;
	private List<String> mList = null;
	private PullToRefreshGridView mPullRefreshGridView;
	private TextView reply_click;
	/**
	 * Passed to PhotoAdapter; only message what 0 is handled, and it just logs the no_atlas view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CorePreferences.DEBUG("no_atlas++++" + no_atlas);
			}
		}
	};
    private BBSApplication hfbbs;
    private  String tagid;
    private  String tagName;
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.atlas_layout);
		hfbbs = (BBSApplication) getApplication();
		// Both receivers stay registered until onDestroy unregisters them; the first carries a new
		// tag selection, the second only triggers a reload.
		registerReceiver(AtlasrefershReceiver, new IntentFilter(
				"com.jalrarix.bbs.action.AtlasrefershReceiver"));
		registerReceiver(refershReceiver, new IntentFilter(
				"com.jalrarix.bbs.action.refreshatlas"));
	}

	@Override
	protected void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		reply_click = (TextView) findViewById(R.id.reply_click);
		no_atlas = (TextView) findViewById(R.id.no_atlas);
	}

	@Override
	protected void initData() {
		refreshInfo = new RefreshInfo();
		// Asks for 30 items per page; this RefreshInfo is shared by every getAtlasList task, so
		// page and refresh state carry over between loads.
		refreshInfo.setAvgpage(30);
		photo_Adapter = new PhotoAdapter(AtlasActivity.this, mHandler);
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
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
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(AtlasActivity.this,
								AtlasDetailActivity.class);
						intent.putExtra("contentid",
								photo_Adapter.getItem(position).getContentid());
						intent.putExtra("istype", "0");
						intent.putExtra("from", 0);
						// tagid holds whatever the last tag broadcast set, and is null until one
						// arrives.
						intent.putExtra("tagid", tagid);
						startActivity(intent);
					}

				});
		reply_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry text broadcasts a request for the tag and reloads at once with the
				// current tagid, without waiting for a reply.
				Intent intent = new Intent("com.jalrarix.bbs.action.getTag");
				sendBroadcast(intent);
				refreshDate();
			}
		});
		refreshDate();

	}

	private void refreshDate() {
		// The refresh flag set here (true for a header reload, false in getMoreDate) lives on the
		// shared RefreshInfo, so it reflects whichever call ran last.
		refreshInfo.refresh = true;
		new getAtlasList(this, mPullRefreshGridView, refreshInfo,
				photo_Adapter, tagid, "0").execute();
	}

	private void getMoreDate() {
		refreshInfo.refresh = false;
		new getAtlasList(this, mPullRefreshGridView, refreshInfo,
				photo_Adapter, tagid, "0").execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

		}
		// Returns false for every key and does not call super, so Activity's default key handling
		// is not run from here.
		return false;
	}

	public BroadcastReceiver AtlasrefershReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			tagid = intent.getStringExtra("tagId");
			 tagName = intent.getStringExtra("tagName");
			 // The adapter is emptied before the reload, so items from the previous tag are not
			 // shown while the new list loads.
			 photo_Adapter.clear();
			 refreshDate();
		}
	};
	public BroadcastReceiver refershReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshDate();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(AtlasrefershReceiver);
		unregisterReceiver(refershReceiver);
		super.onDestroy();
	}
	/**
	 * Grid load task: the background step calls the API for one page of one tag, and
	 * onAfterRefresh applies the result to the views before handing it to the base task.
	 */
	private class getAtlasList extends
			BaseGridAsyncTask<Atlas> {
		private String tagId;
		private String istype;

		public getAtlasList(Context context,
				PullToRefreshGridView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter, String tagId, String istype) {
			super(context, listView, listRefresh, adapter);
			this.tagId = tagId;
			this.istype = istype;
		}

		@Override
		protected void onAfterRefresh(List<Atlas> atlas) {
			// A null list means the background call hit a caught exception; the grid is hidden and
			// the retry text is shown instead.
			if (atlas == null) {
				Toast.makeText(AtlasActivity.this, R.string.load_error,
						Toast.LENGTH_SHORT).show();
				photo_Adapter.clear();
				mPullRefreshGridView.setVisibility(View.GONE);
				reply_click.setVisibility(View.VISIBLE);
				reply_click.setText(R.string.atlas_reply_click);
			} else {
				// Header and footer loads both clear the adapter and add only the returned list,
				// so the grid shows the latest batch.
				photo_Adapter.clear();
				photo_Adapter.addAll(atlas);
				mPullRefreshGridView.setAdapter(photo_Adapter);
				photo_Adapter.notifyDataSetChanged();
				reply_click.setVisibility(View.GONE);
				// An empty but successful result shows the no_atlas text in place of the grid.
				if (atlas.size() == 0) {
					no_atlas.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
				}else{
					no_atlas.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
				}
			}
			super.onAfterRefresh(atlas);
		}

		@Override
		public List<Atlas> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			try {
				// The API receives page minus one; for example, page 1 is sent as 0.
				return hfbbs.getApi().getAtlasList(tagId, listRefresh.page - 1);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only reached after one of the caught exceptions.
			return null;
		}
	}

}
