/*
 * Shows one special event, chosen by the "activeid" intent extra, as two tabs switched by a radio
 * group: a pull-to-refresh grid of the event's photos and a text view of its HTML content.
 * initData starts two loads, getSpecialAllPicList for the photo grid and getSpecialInfo for the
 * event details, and the Subject that getSpecialInfo stores in info is later read by the camera
 * button and the upload intent. Posting a photo goes through a popup: take or pick an image, crop
 * it into tempfile through a chain of onActivityResult calls, then open UpLoadActivity. Two
 * broadcasts registered in preparedCreate reload the grid or dismiss the popup, and onDestroy
 * unregisters them.
 */
package com.jalrarix.bbs.photos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.PhotoAdapter;
import com.jalrarix.bbs.model.Atlas;
import com.jalrarix.bbs.model.Subject;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.ui.activitiy.login.BindPhoneActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.adapter.BaseListAdapter;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.BaseGridAsyncTask;
import com.jalrarix.core.util.RefreshInfo;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshBase;
import com.jalrarix.core.view.pulltorefresh.PullToRefreshGridView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SpecialDetailActivity extends BaseCommonActivity {
	private Button top_back_btn;

	private TextView reply_click;
	private TextView no_atlas;
	private TextView txt_subject;
	private TextView event_title;
	private int publishType = 1;
	private RadioButton bt_subject_picture, bt_subject_text;
	private RadioGroup bt_publish_type_group;
	/**
	 * Path on external storage that initView turns into tempfile; the camera output and the crop
	 * output both go to this one file, so each new photo overwrites the last.
	 */
	private String filename = Environment.getExternalStorageDirectory() + "/njbbs/cc.jpg";
	private int avgpage = 20;
	private String from = "SPECIALDETAILACTIVITY";
	private int fromType = 1;

	private PullToRefreshGridView mPullRefreshGridView;
	private PhotoAdapter photo_Adapter;

	private Button btn_camera;
	private Button btn_take_photo;
	private Button btn_choose_photo;
	private Button btn_cancle;
	private PopupWindow camera_pup;
	private View cameraLayout;

	private List<Atlas> atlas_list;

	private Subject info;

	private RefreshInfo refreshInfo;

	/**
	 * Static, so it is shared by every instance of this activity; it is reassigned in initView and
	 * read by the popup buttons and by onActivityResult.
	 */
	public static File tempfile;
	/**
	 * Request codes for the photo chain: camera (1), gallery pick (2) and crop result (3);
	 * PHOTONONE is compared with resultCode, and 0 is Activity.RESULT_CANCELED.
	 */
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果
	public final static int PHOTONONE = 0;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";
	private BBSApplication hfbbs;

	/**
	 * Handed to PhotoAdapter in initData.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
			}
		}
	};

	/**
	 * Reloads the photo grid when the "refreshatlas" action is broadcast.
	 */
	public BroadcastReceiver refershReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			refreshDate();
		};
	};
	/**
	 * Closes the photo popup when the "reset_camera_popuwindow" action is broadcast.
	 */
	public BroadcastReceiver camera_pupReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, Intent intent) {
			if (camera_pup != null) {
				camera_pup.dismiss();
			}
		};
	};

	/**
	 * Set from the intent in initData and sent with both API calls and with the detail and upload
	 * intents.
	 */
	private String activeid;
	private String activename;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.special_detail_layout);
		hfbbs = (BBSApplication) getApplication();
		// Both receivers are unregistered in onDestroy; the register and unregister calls must
		// stay paired, or unregisterReceiver throws IllegalArgumentException.
		registerReceiver(refershReceiver, new IntentFilter(
				"com.jalrarix.bbs.action.refreshatlas"));
		registerReceiver(camera_pupReceiver, new IntentFilter(
				"com.jalrarix.bbs.action.reset_camera_popuwindow"));
	}

	@Override
	protected void initView() {
		
		tempfile = new File(filename);
		reply_click = (TextView) findViewById(R.id.reply_click);
		no_atlas = (TextView) findViewById(R.id.no_atla);
		bt_subject_picture = (RadioButton) findViewById(R.id.bt_subject_picture);
		bt_subject_text = (RadioButton) findViewById(R.id.bt_subject_text);
		txt_subject = (TextView) findViewById(R.id.txt_subject_detail);
		event_title = (TextView) findViewById(R.id.event_title);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);

		refreshInfo = new RefreshInfo();
		refreshInfo.setAvgpage(30);
		mPullRefreshGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(SpecialDetailActivity.this,
								AtlasDetailActivity.class);
						// The position is the grid position, looked up in photo_Adapter; the
						// detail screen gets the item's contentid, istype "1" and this event's
						// activeid.
						intent.putExtra("contentid",
								photo_Adapter.getItem(position)
										.getContentid());
						intent.putExtra("istype", "1");
						intent.putExtra("activeid", activeid);
						SpecialDetailActivity.this.startActivity(intent);
					}
				});

		bt_publish_type_group = (RadioGroup) findViewById(R.id.bt_subject_group);
		bt_publish_type_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.bt_subject_picture) {
							txt_subject.setVisibility(View.GONE);
							mPullRefreshGridView.setVisibility(View.VISIBLE);
							bt_subject_picture.setTextColor(0xffffffff);
							bt_subject_text.setTextColor(0xff000000);
							// atlas_list is still null before the first load returns, so the empty
							// label shows only for a loaded list with no items.
							if (atlas_list != null && atlas_list.size() == 0) {
								no_atlas.setVisibility(View.VISIBLE);
							} else {
								no_atlas.setVisibility(View.GONE);
							}
						} else if (checkedId == R.id.bt_subject_text) {
							txt_subject.setVisibility(View.VISIBLE);
							no_atlas.setVisibility(View.GONE);
							mPullRefreshGridView.setVisibility(View.GONE);
							bt_subject_text.setTextColor(0xffffffff);
							bt_subject_picture.setTextColor(0xff000000);
						}
					}
				});

		txt_subject.setVisibility(View.GONE);
		mPullRefreshGridView.setVisibility(View.VISIBLE);

		btn_camera = (Button) findViewById(R.id.btn_camera);
		top_back_btn = (Button) findViewById(R.id.top_back_btn);

		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users who are not logged in go to LoginActivity. Logged-in users go to
				// BindPhoneActivity first when the event has isneedmobile "1" and no bound mobile
				// is stored for the current uid. Otherwise the popup opens. info is set only when
				// getSpecialInfo succeeds.
				if (!hfbbs.isLogin()) {
					Intent intent = new Intent(SpecialDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// 需要绑定手机号且尚未绑定时，先去绑定
					if(info.getIsneedmobile().equals("1")&&hfbbs.getPrefsManager().getUserBindedMobile(hfbbs.getUser_2().getUid()).equals("")){
						Intent intent = new Intent(SpecialDetailActivity.this,BindPhoneActivity.class);
						SpecialDetailActivity.this.startActivity(intent);
					}else{
						// Shown at the bottom of the window that holds event_title; camera_pup is
						// created by setCamera, called in initData.
						camera_pup.showAtLocation(
								(View) findViewById(R.id.event_title),
								Gravity.BOTTOM, 0,
								0);
					}
				}

			}
		});

		// Starting colours match the picture tab, which is the tab shown first.
		bt_subject_picture.setTextColor(0xffffffff);
		bt_subject_text.setTextColor(0xff000000);
	}

	@Override
	protected void initData() {
		
		// Read before setCamera and the two loads, since the tasks and the popup's later intents
		// all use activeid.
		activeid = getIntent().getStringExtra("activeid");

		photo_Adapter = new PhotoAdapter(SpecialDetailActivity.this, mHandler);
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

		reply_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshDate();
				new getSpecialInfo().execute();

			}
		});
		// Builds camera_pup; it must exist before the camera button can show it.
		setCamera();
		refreshDate();
		new getSpecialInfo().execute();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	/**
	 * Sets the refresh flag that BaseGridAsyncTask reads to tell a reload from a next-page load;
	 * getMoreDate below sets it to false and runs the same task class.
	 */
	private void refreshDate() {
		refreshInfo.refresh = true;
		new getSpecialAllPicList(SpecialDetailActivity.this,
				mPullRefreshGridView, refreshInfo, photo_Adapter).execute();
	}

	private void getMoreDate() {
		refreshInfo.refresh = false;
		new getSpecialAllPicList(SpecialDetailActivity.this,
				mPullRefreshGridView, refreshInfo, photo_Adapter).execute();
	}

	private void setCamera() {
		cameraLayout = View.inflate(SpecialDetailActivity.this,
				R.layout.v4_dialog_photo_choose, null);
		// Full width, content height. The background drawable and outside touch let a tap outside
		// close the popup, and focus lets it receive the BACK key.
		camera_pup = new PopupWindow(cameraLayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		camera_pup.setBackgroundDrawable(new BitmapDrawable());
		camera_pup.setAnimationStyle(R.style.AnimationFade);
		camera_pup.setOutsideTouchable(true);
		camera_pup.setFocusable(true);
		btn_take_photo = (Button) cameraLayout.findViewById(R.id.btn_take_photo);
		btn_choose_photo = (Button) cameraLayout
				.findViewById(R.id.btn_choose_photo);
		btn_cancle = (Button) cameraLayout.findViewById(R.id.btn_cancel);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The folder is created first so the camera app can write tempfile into it.
				File floder = tempfile.getParentFile();
				if (!floder.exists()) {
					floder.mkdirs();
				}
				Intent shootIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// With EXTRA_OUTPUT the camera writes the image to tempfile, and the returned
				// intent may be null, which is why onActivityResult handles PHOTOHRAPH before its
				// null-data check.
				shootIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempfile));
				startActivityForResult(shootIntent, PHOTOHRAPH);
			}
		});

		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File floder = tempfile.getParentFile();
				if (!floder.exists()) {
					floder.mkdirs();
				}
				// The picked image's Uri comes back in data, and PHOTOZOOM crops it into tempfile.
				Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT, null);
				intentAlbum.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						IMAGE_UNSPECIFIED);
				startActivityForResult(intentAlbum, PHOTOZOOM);
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera_pup != null) {
					camera_pup.dismiss();
				}
			}
		});

		cameraLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (camera_pup != null) {
						camera_pup.dismiss();
					}
				}
				// Returns false so the key event is not consumed after the popup closes.
				return false;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step (result 0) ends the chain with nothing uploaded.
		if (resultCode == PHOTONONE)
			return;
		// The camera already wrote tempfile, so it is cropped in place, with the same Uri as input
		// and output.
		if (requestCode == PHOTOHRAPH) {
			startPhotoZoom(Uri.fromFile(tempfile), Uri.fromFile(tempfile));
		}
		if (data == null)
			return;
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData(), Uri.fromFile(tempfile));
		}
		// The crop wrote tempfile, so the File itself is passed on (File is Serializable) rather
		// than anything from data.
		if (requestCode == PHOTORESOULT) {
			// 返回的结果
			
			Intent intent = new Intent(SpecialDetailActivity.this,UpLoadActivity.class);
			intent.putExtra("from", from);
			intent.putExtra("fromType", fromType);
			intent.putExtra("activeid", activeid);
			// Falls back to null when the event details have not loaded.
			intent.putExtra("activename", info == null ? null : info.getTitletag());
			intent.putExtra("file", tempfile);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Launches a crop at a 1:1 aspect ratio with a 1000 x 1000 pixel output written to output; the
	 * result comes back as PHOTORESOULT, which starts the upload.
	 */
	public void startPhotoZoom(Uri input, Uri output) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(input, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("scale", true);
		startActivityForResult(intent, PHOTORESOULT);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refershReceiver);
		unregisterReceiver(camera_pupReceiver);
		super.onDestroy();
	}

	
	/**
	 * Loads one page of the event's photos into photo_Adapter through BaseGridAsyncTask, which
	 * calls onDoInBackgroup and then onAfterRefresh.
	 */
	private class getSpecialAllPicList extends
			BaseGridAsyncTask<Atlas> {
		public getSpecialAllPicList(Context context,
				PullToRefreshGridView listView, RefreshInfo listRefresh,
				BaseListAdapter adapter) {
			super(context, listView, listRefresh, adapter);
		}

		@Override
		protected void onAfterRefresh(List<Atlas> atlas) {
			atlas_list = atlas;
			if (atlas == null) {
				Toast.makeText(SpecialDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				photo_Adapter.clear();
				reply_click.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setVisibility(View.GONE);
				reply_click.setText(R.string.atlas_reply_click);
				no_atlas.setVisibility(View.GONE);
			} else {
				photo_Adapter.clear();
				photo_Adapter.addAll(atlas);
				photo_Adapter.notifyDataSetChanged();
				reply_click.setVisibility(View.GONE);
				if (atlas.size() == 0) {
					no_atlas.setVisibility(View.VISIBLE);
					mPullRefreshGridView.setVisibility(View.GONE);
				} else {
					no_atlas.setVisibility(View.GONE);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
				}
			}
			// Called after the views are updated, so the base task's own handling runs last.
			super.onAfterRefresh(atlas);
		}

		@Override
		public List<Atlas> onDoInBackgroup()
				throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			try {
				// Requests page listRefresh.page minus one, so page 1 is sent as 0.
				return hfbbs.getApi().getSpecialAllPicList(activeid, listRefresh.page - 1, true);
			} catch (ClientProtocolException e) {
				   
				e.printStackTrace();
			} catch (JSONException e) {
				   
				e.printStackTrace();
			} catch (IOException e) {
				   
				e.printStackTrace();
			}
			// Reached only after one of the three caught exceptions; the null becomes the failure
			// branch of onAfterRefresh, while the declared exceptions pass up to the base task.
			return null;
		}
	}
	/**
	 * Loads the event's details behind a loading dialog: onPreExecute shows it and onPostExecute
	 * dismisses it on both success and failure.
	 */
	private class getSpecialInfo extends AsyncTask<Boolean, Void, Subject> {
		@Override
		protected Subject doInBackground(Boolean... params) {
			try {
				return hfbbs.getApi().getSpecialInfo(activeid);
			} catch (ClientProtocolException e) {
				   
				e.printStackTrace();
			} catch (JSONException e) {
				   
				e.printStackTrace();
			} catch (IOException e) {
				   
				e.printStackTrace();
			}
			return null;
		}
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected void onPostExecute(Subject subject) {
			
			if (subject == null) {
				Toast.makeText(SpecialDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			} else {
				info = subject;
				String sText = subject.getContent();
				// Opens each image source URL and decodes it into a Drawable at its own pixel
				// size; any failure returns null for that image.
				Html.ImageGetter imageGetter = new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {

						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							drawable = Drawable.createFromStream(
									url.openStream(), "");
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
						// 设置 drawable 的边界
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
						return drawable;
					}
				};
				// the getter downloads the content's images: build the text off the main thread
				new AsyncTask<Void, Void, Spanned>() {
					@Override
					protected Spanned doInBackground(Void... params) {
						return Html.fromHtml(sText, imageGetter, null);
					}

					@Override
					protected void onPostExecute(Spanned text) {
						txt_subject.setText(text);
					}
				}.execute();
				event_title.setText(subject.getTitle());
				// The camera button is made visible only when isend is "0"; other values leave it
				// as the layout set it.
				if (subject.getIsend().equals("0")){
					btn_camera.setVisibility(View.VISIBLE);
				}
			}
			dismissLoadingDialog();
			
		}
	}
}
