/*
 * Lists special events in a pull-to-refresh list, and tapping one opens SpecialDetailActivity with
 * that event's activeid. All setup is done in preparedCreate, which also starts the first load;
 * initView and initData are empty. getAllSpecialList fetches one page, replaces the adapter's
 * contents on success or shows a toast on failure, and in both cases marks the refresh complete
 * with the current time.
 */
package com.jalrarix.bbs.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.SpecialSubjectAdapter;
import com.jalrarix.bbs.model.Subject;
import com.jalrarix.bbs.util.TimeUtil;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.BaseListAsyncTask;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SpecialSubjectActivity extends BaseCommonActivity {
	private PullToRefreshListView SubjectList;
	private RefreshInfo refreshInfo;
	private SpecialSubjectAdapter listAdapter;
	private int avgpage = 20;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.event);
		
		SubjectList = (PullToRefreshListView) findViewById(R.id.focus_list);
		refreshInfo = new RefreshInfo();

		listAdapter = new SpecialSubjectAdapter(
				SpecialSubjectActivity.this);
		SubjectList.setAdapter(listAdapter);
		SubjectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onHeaderRefresh() {

				refreshData();
			}

			@Override
			public void onFooterRefresh() {

				getMoreData();
			}
		});
		SubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(SpecialSubjectActivity.this,SpecialDetailActivity.class);
				// The tapped item's activeid is what SpecialDetailActivity loads its photos and
				// details for.
				intent.putExtra("activeid", listAdapter.getItem(position).getActiveid());
				startActivity(intent);
			}
		});
		refreshData();
	}
	/**
	 * refresh true asks BaseListAsyncTask for a reload and false for the next page; both paths run
	 * the same task class.
	 */
	private void refreshData() {
		refreshInfo.refresh = true;
		new getAllSpecialList(SpecialSubjectActivity.this,
				SubjectList, refreshInfo, listAdapter).execute();
	}

	private void getMoreData() {
		refreshInfo.refresh = false;
		new getAllSpecialList(SpecialSubjectActivity.this,
				SubjectList, refreshInfo, listAdapter).execute();
	}
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

		}
		return false;
	}
	/**
	 * Fetches one page of events for listAdapter; BaseListAsyncTask runs onDoInBackgroup and then
	 * onAfterRefresh.
	 */
	private class getAllSpecialList extends
			BaseListAsyncTask<Subject> {
		public getAllSpecialList(Context context,
				PullToRefreshListView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		protected void onAfterRefresh(List<Subject> list) {
			// Null means the fetch failed, and the list is left unchanged. Otherwise the list is
			// replaced, not appended to, even after a next-page load.
			if (list == null) {
				Toast.makeText(SpecialSubjectActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			} else {
				listAdapter.clear();
				listAdapter.addAll(list);
				listAdapter.notifyDataSetChanged();
			}

			// Runs on both branches so the pull-to-refresh header stops and shows the current date
			// and time.
			SubjectList.onRefreshComplete(TimeUtil
					.toDateAndTime(new Date().getTime()));
			super.onAfterRefresh(list);
		}

		@Override
		public List<Subject> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			try {
				// Sends listRefresh.page minus one, so page 1 is requested as 0; any of the three
				// caught exceptions leads to the null return below.
				return ((BBSApplication)getApplication()).getApi().getAllSpecialList(listRefresh.page - 1);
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

}
