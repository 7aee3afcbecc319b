/*
 * Hosts three tabs, each an embedded activity run through the ActivityGroup's local activity
 * manager, plus a dropdown of tags over the first tab. GetTags fills the popup grid at creation
 * and again on each getTag broadcast. Picking a tag stores tagId and tagName, broadcasts both with
 * the AtlasrefershReceiver action and dismisses the popup; its dismiss listener then relabels the
 * first tab and resets its arrow. The tab-change listener and the first tab's click listener share
 * isclick, so a tap that switches to the first tab only selects it, and a tap on the already
 * selected first tab opens the dropdown.
 */
package com.jalrarix.bbs.photos;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.TabAdapter;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.constant.CorePreferences;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PhotoActivity extends ActivityGroup {
	private TabHost tabs;
	private TabWidget tabWidget;
	private PopupWindow tabPup;
	private GridView tabView;
	private View tablayout;
	private TabAdapter tabAdapter;
	private String tagName;
	private boolean isclick;
	private ImageView ic_atlas_arrow;
	private TextView txt_ic_tab;
	private BBSApplication hfbbs;
	private String changTab = "";
	private String tagId;
	private int listSize;
	/**
	 * Passed to every TabAdapter that GetTags creates.
	 */
	private String app = "PHOTOACTIVITY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_layout);
		hfbbs = (BBSApplication) getApplication();

		registerReceiver(getTag, new IntentFilter(
				"com.jalrarix.bbs.action.getTag"));
		tabs = (TabHost) findViewById(R.id.tabs_photo);
		// Tabs whose content is an Intent need the local activity manager, which ActivityGroup
		// provides.
		tabs.setup(this.getLocalActivityManager());
		tabWidget = tabs.getTabWidget();
		// The weight sum matches the three tabs added below.
		tabWidget.setWeightSum(3);
		// Must run before GetTags and before the dismiss listener is set, since both use tabView
		// or tabPup.
		initTabPup();
		new GetTags().execute();

		// The tags "0", "1" and "2" are the ids compared in onTabChanged.
		addTab("0", createView(R.drawable.tab_left, "图集", "0"), new Intent(this,
				AtlasActivity.class));
		addTab("1", createView(R.drawable.ic_tab_middle, "专题", "1"), new Intent(
				this, SpecialSubjectActivity.class));
		addTab("2", createView(R.drawable.tab_right, "我的", "2"), new Intent(this,
				PersonalActivity.class));
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Every branch sets isclick and resets the first tab's arrow: down when the first
				// tab is selected, normal otherwise.
				if (tabId.equals("0")) {
					tabs.setCurrentTab(0);
					isclick = true;
					ImageView iconview = (ImageView) tabs.getTabWidget()
							.getChildAt(0).findViewById(R.id.ic_atlas_arrow);
					iconview.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.atlas_arrow_down));
				} else if (tabId.equals("1")) {
					tabs.setCurrentTab(1);
					isclick = true;
					ImageView iconview = (ImageView) tabs.getTabWidget()
							.getChildAt(0).findViewById(R.id.ic_atlas_arrow);
					iconview.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.atlas_arrow_normal));
				} else if (tabId.equals("2")) {
					isclick = true;
					ImageView iconview = (ImageView) tabs.getTabWidget()
							.getChildAt(0).findViewById(R.id.ic_atlas_arrow);
					iconview.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.atlas_arrow_normal));
					// The personal tab is selected in both cases, so it is shown even while the
					// login screen is opened over it.
					if (!hfbbs.isLogin()) {
						Intent intent = new Intent(PhotoActivity.this,
								LoginActivity.class);
						intent.putExtra("tabID", 2);
						startActivity(intent);

						tabs.setCurrentTab(2);
					} else {
						tabs.setCurrentTab(2);
					}

				}

			}
		});
		tabPup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				ImageView iconview = (ImageView) tabs.getTabWidget()
						.getChildAt(0).findViewById(R.id.ic_atlas_arrow);
				iconview.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.atlas_arrow_down));
				// The label falls back to the default first-tab name when no tag has been picked
				// or the picked tag is "全部".
				if (tagName != null) {
					if (tagName.equals("全部")) {
						TextView textview = (TextView) tabs.getTabWidget()
								.getChildAt(0).findViewById(R.id.ic_tab);
						textview.setText("图集");
					} else {
						TextView textview = (TextView) tabs.getTabWidget()
								.getChildAt(0).findViewById(R.id.ic_tab);
						textview.setText(tagName);
					}

				} else {
					TextView textview = (TextView) tabs.getTabWidget()
							.getChildAt(0).findViewById(R.id.ic_tab);
					textview.setText("图集");
				}

			}
		});

		setTabClick();
		// The first tab starts as the current tab, so its arrow starts pointing down.
		ImageView iconview = (ImageView) tabs.getTabWidget().getChildAt(0)
				.findViewById(R.id.ic_atlas_arrow);
		iconview.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.atlas_arrow_down));
		CorePreferences.DEBUG("ssssss" + isclick);
	}

	private void setTabClick() {
		// Replacing this click listener takes over the tab's own selection handling, which is why
		// setCurrentTab(0) is called first. Trace: from tab 1, a tap selects tab 0, onTabChanged
		// sets isclick true, and this code only resets it to false. A second tap causes no tab
		// change, finds isclick false, and opens the dropdown.
		tabs.getTabWidget().getChildTabViewAt(0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tabs.setCurrentTab(0);
						if (isclick) {
							isclick = false;
						} else if (!isclick) {
							ImageView iconview = (ImageView) tabs
									.getTabWidget().getChildAt(0)
									.findViewById(R.id.ic_atlas_arrow);
							iconview.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.atlas_arrow_up));
							tabPup.showAsDropDown(v);
						}
					}
				});

	}

	/**
	 * ic_atlas_arrow and txt_ic_tab are overwritten on each call, so the rest of the class looks
	 * up the first tab's views by id instead. Only tab "0" gets an arrow image here.
	 */
	private View createView(int icon, String ic_tab, String tabId) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_menu, null);
		ic_atlas_arrow = (ImageView) view.findViewById(R.id.ic_atlas_arrow);
		txt_ic_tab = (TextView) view.findViewById(R.id.ic_tab);
		txt_ic_tab.setText(ic_tab);
		txt_ic_tab.setTextSize(16);
		view.setBackgroundDrawable(getResources().getDrawable(icon));
		if (tabId.equals("0")) {
			ic_atlas_arrow.setBackgroundResource(R.drawable.atlas_arrow_normal);
		}
		return view;
	}

	private void initTabPup() {
		tablayout = View.inflate(PhotoActivity.this,
				R.layout.choose_tab_popview_layout, null);
		tabView = (GridView) tablayout.findViewById(R.id.tab_view);
		tabPup = new PopupWindow(tablayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside touch lets a tap outside dismiss the popup.
		// Because the popup is focusable it receives keys, so the back key listener below can
		// close it.
		tabPup.setBackgroundDrawable(new BitmapDrawable());
		tabPup.setAnimationStyle(R.style.AnimationFade);
		tabPup.setOutsideTouchable(true);
		tabPup.setFocusable(true);
		tablayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((keyCode == KeyEvent.KEYCODE_BACK) && (tabPup != null)) {
					tabPup.dismiss();
				}

				return false;
			}
		});

		tabView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Both values come from the same position, so the broadcast id and the label that
				// onDismiss later shows always match.
				tagId = tabAdapter.getItem(position).getTagid();
				tagName = tabAdapter.getItem(position).getTagname();

				Intent intent = new Intent(
						"com.jalrarix.bbs.action.AtlasrefershReceiver");
				intent.putExtra("tagId", tagId);
				intent.putExtra("tagName", tagName);
				sendBroadcast(intent);
				tabPup.dismiss();

			}

		});

	}

	/**
	 * Loads the tag list off the UI thread. A null result, from any caught exception, only shows a
	 * toast. Otherwise a new TabAdapter, sized to the list, is set on the popup grid.
	 */
	private class GetTags extends AsyncTask<Boolean, Void, List<Atlas>> {

		@Override
		protected List<Atlas> doInBackground(Boolean... params) {
			List<Atlas> atals_Tag = null;
			try {
				atals_Tag = hfbbs.getApi().getTags();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return atals_Tag;
		}

		@Override
		protected void onPostExecute(List<Atlas> atals_Tag) {
			if (atals_Tag == null) {
				Toast.makeText(PhotoActivity.this, R.string.load_error,
						Toast.LENGTH_SHORT).show();
			} else {
				listSize = atals_Tag.size();
				tabAdapter = new TabAdapter(PhotoActivity.this, listSize, app);
				tabView.setAdapter(tabAdapter);
				tabAdapter.clear();
				tabAdapter.addAll(atals_Tag);
				tabAdapter.notifyDataSetChanged();
			}
		}

	}

	private void updateTab(TabHost tabHost) {
		// For every tab indicator, sets its android.R.id.title text to tagName when the first tab
		// is current, and to the default name otherwise.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i);
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			if (tabHost.getCurrentTab() == 0) {
				tv.setText(tagName);
			} else {
				tv.setText("图集");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

		}
		return false;
	}

	public BroadcastReceiver getTag = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast reloads the tags and replaces the popup's adapter.
			new GetTags().execute();
		}
	};

	@Override
	protected void onDestroy() {

		// The popup is dismissed before the activity goes away and then dropped.
		if (tabPup != null) {
			tabPup.dismiss();
			tabPup = null;
		}
		unregisterReceiver(getTag);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void addTab(String tag, View view, Intent intent) {
		// The tag becomes the id passed to onTabChanged, and the Intent content runs inside this
		// group.
		TabHost.TabSpec tabspec = tabs.newTabSpec(tag);
		tabspec.setContent(intent);
		tabspec.setIndicator(view);
		tabs.addTab(tabspec);
	}
}
