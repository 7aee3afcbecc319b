/*
 * Shows one photo post with its author, like count and comments, plus a bottom popup for saving or
 * deleting the photo; a horizontal fling replaces the screen with the neighbouring photo. initData
 * uses views found in initView, so initView must run first. initData then starts background loads.
 * The post load hands its result to setInfo, which fills the views and the shared fields userid,
 * username and isagree, and is then stored in info. The like, comment, save and fling handlers
 * later read these fields. A broadcast receiver reruns both loads, and a successful delete
 * broadcasts a refresh and closes the screen.
 */
package com.jalrarix.bbs.photos;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.CommentListAdapter;
import com.jalrarix.bbs.model.Comment;
import com.jalrarix.bbs.model.Subject;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.task.CommonAsyncTask;
import com.jalrarix.core.util.TextUtil;
import com.jalrarix.core.view.ConfirmDialog;
import com.jalrarix.core.view.NoScrollListView;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class AtlasDetailActivity extends BaseCommonActivity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private ImageView photo;
	private View comment_layout;
	private TextView txt_loading;
	private View more_layout;
	private View agree_layout;
	private ImageView user_pic;
	private TextView pic_remark;
	private TextView user_name;
	private TextView time;
	private TextView pic_tab;
	private TextView pic_event_tab;
	private ImageView ico_praise;
	private TextView comment_num;
	private TextView agree_num;
	private Button btn_back;
	private Button btn_more;
	private NoScrollListView listview;
	private Button btn_agree;
	private Button btn_delete_photo;
	private Button btn_save_photo;
	private Button btn_cancle;
	private CommentListAdapter comment_adapter;
	/**
	 * Id of the post being shown, taken from the intent. It is sent with every API call here and
	 * forwarded to the comment screen.
	 */
	private String contentid;
	/**
	 * Poster's id, set only by setInfo, so it stays null until the post has loaded.
	 */
	private String userid;
	private String username;
	private String tagid;
	/**
	 * The loaded post, or null until getPicInfo succeeds. onFling reads its neighbour ids, the
	 * like tasks read its agree count, and the save thread reads its image URL.
	 */
	private Subject info;
	/**
	 * True once the current user has liked the post, either because the server reported "1" or
	 * after a successful like. The agree button uses it to refuse a second like.
	 */
	private boolean isagree;
	private BBSApplication hfbbs;
	/**
	 * Passed unchanged to getPicInfo. onFling sets it to "1" when opening the previous photo and
	 * "2" when opening the next one.
	 */
	private String pon;
	private String activeid;
	/**
	 * Full-size image decoded on the save thread, and recycled in onDestroy.
	 */
	private Bitmap bitmap;
	/**
	 * Built once per screen instance, so saving twice during one visit writes the same file again.
	 */
	private String fileName;
	/**
	 * Written by the save thread and read by messageHandler on the main thread; the posted Message
	 * itself carries no data.
	 */
	private String message;
	private int from;

	private GestureDetector mGestureDetector;
	/**
	 * Minimum horizontal travel in pixels, together with a minimum speed in pixels per second, for
	 * a move to count as a fling.
	 */
	private int FLING_MIN_DISTANCE = 120;
	private int FLING_MIN_VELOCITY = 200;
	/**
	 * Evaluated once when the class loads. saveFile creates only the last directory of this path.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/BBS_Download/";
	private PopupWindow more_pup;
	private View more_pup_Layout;
	/**
	 * Sent as the first argument of the comment-list request.
	 */
	private String app = "AtlasDetail";
	private ProgressDialog myDialog = null;
	private ViewFlipper flipper;
	/**
	 * These defaults are replaced in initData by getStringExtra, which returns null when the extra
	 * is absent; this is why noticeid is null-checked there.
	 */
	private String noticeid = "";
	private String istype = "";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.atlas_detail_layout);
		hfbbs = (BBSApplication) getApplication();
		// Registered here and unregistered in onDestroy, so the two calls stay paired.
		this.registerReceiver(refershReceiver, new IntentFilter("com.jalrarix.bbs.action.refreshatlasdetail"));
		pon = getIntent().getStringExtra("pon");
		tagid = getIntent().getStringExtra("tagid");
		// The activity itself is the gesture listener, so onFling below receives the detected
		// flings.
		mGestureDetector = new GestureDetector(this);
		LinearLayout ll = (LinearLayout) findViewById(R.id.atlas_detail_layout);
		ll.setOnTouchListener(this);
		// Being long-clickable makes the layout consume the down event. That keeps later move and
		// up events coming to onTouch, and the detector needs them to recognise a fling.
		ll.setLongClickable(true);

	}

	@Override
	protected void initView() {
		btn_more = (Button) findViewById(R.id.btn_more);
		txt_loading = (TextView) findViewById(R.id.txt_loading);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		photo = (ImageView) findViewById(R.id.atlas_detail_pic);
		user_pic = (ImageView) findViewById(R.id.user_pic);
		ico_praise = (ImageView) findViewById(R.id.ico_praise);
		pic_remark = (TextView) findViewById(R.id.pic_remark);
		pic_tab = (TextView) findViewById(R.id.pic_tab);
		pic_event_tab = (TextView) findViewById(R.id.pic_event_tab);
		user_name = (TextView) findViewById(R.id.user_name);
		time = (TextView) findViewById(com.jalrarix.ext.R.id.time);
		comment_num = (TextView) findViewById(R.id.comment_num);
		agree_num = (TextView) findViewById(R.id.agree_num);
		listview = (NoScrollListView) findViewById(R.id.listView_shop);
		btn_back = (Button) this.findViewById(R.id.top_back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		comment_layout = this.findViewById(R.id.comment_layout);
		agree_layout = this.findViewById(R.id.agree_layout);
		more_layout = this.findViewById(R.id.more_layout);
		comment_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!hfbbs.isLogin()) {// 请登陆

					Intent intent = new Intent(AtlasDetailActivity.this, LoginActivity.class);
					AtlasDetailActivity.this.startActivity(intent);
				} else {
					// The comment screen opens with isclick "false" and the poster's name, as
					// opposed to the reply form opened from a list item.
					Intent intent = new Intent(AtlasDetailActivity.this, CommentListActivity.class);
					intent.putExtra("contentid", contentid);
					intent.putExtra("userid", userid);
					intent.putExtra("username", username);
					intent.putExtra("isclick", "false");
					intent.putExtra("noticeid", "");
					AtlasDetailActivity.this.startActivity(intent);
				}
			}
		});

		more_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Anchored to the bottom toolbar so the popup slides up from the screen's lower
				// edge.
				more_pup.showAtLocation((View) findViewById(R.id.detail_bottom_tool), Gravity.BOTTOM, 0, 0);

			}
		});
		more_pup_Layout = View.inflate(this, R.layout.more_popview_layout, null);
		more_pup = new PopupWindow(more_pup_Layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// 点空白消失
		more_pup.setBackgroundDrawable(new BitmapDrawable());
		more_pup.setAnimationStyle(R.style.AnimationFade);
		more_pup.setOutsideTouchable(true);
		// Making the popup focusable lets its layout receive key events, which the back-key
		// listener below depends on.
		more_pup.setFocusable(true);
		btn_delete_photo = (Button) more_pup_Layout.findViewById(R.id.btn_delete_photo);
		btn_save_photo = (Button) more_pup_Layout.findViewById(R.id.btn_save_photo);
		btn_cancle = (Button) more_pup_Layout.findViewById(R.id.btn_cancel);
		btn_delete_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DeleteDialog();

			}

		});
		btn_save_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (more_pup != null) {
					more_pup.dismiss();
				}
				// The progress dialog is shown on the UI thread first. The download and file write
				// then run on a plain thread, and messageHandler closes the dialog when they end.
				myDialog = ProgressDialog.show(AtlasDetailActivity.this, "保存图片", "图片正在保存中，请稍等...", true);
				new Thread(saveFileRunnable).start();

			}

		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (more_pup != null) {
					more_pup.dismiss();
				}
			}

		});
		more_pup_Layout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (more_pup != null) {
						more_pup.dismiss();
					}
					dismissLoadingDialog();
				}
				// Returning false lets the back key continue to its default handling after the
				// popup and loading dialog close.
				return false;
			}
		});
	}

	/**
	 * 从服务器取图片
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Returns the open response stream only for status 200, otherwise null.
	 * BitmapFactory.decodeStream turns a null stream into a null bitmap, which saveFile then
	 * rejects.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();

		}
		return null;
	}

	// 从输入流中获取数据,
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Runs off the UI thread. getBitmap swallows its own errors, so a failed download leaves
	 * bitmap null on a first save. saveFile then throws IOException, and the failure text is
	 * chosen. If info is still null, the resulting NullPointerException is also swallowed inside
	 * getBitmap.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		public void run() {
			try {
				getBitmap(info);
				saveFile(bitmap, fileName);
				message = "图片保存成功！保存于" + "/BBS_Download/";
			} catch (IOException e) {
				message = "图片保存失败！请检测是否安装sd卡";
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the dialog and show a toast.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myDialog != null) {
				myDialog.dismiss();
			}
			Toast.makeText(AtlasDetailActivity.this, message, Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Writes the bitmap as JPEG at quality 80 under ALBUM_PATH. A null bitmap is turned into an
	 * IOException so the caller reports failure. FileOutputStream without append replaces any
	 * existing file of that name.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		if (bm == null) {
			throw new IOException("no picture to save");
		}
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		if (bm != null) {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		}
		bos.flush();
		bos.close();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 删除提示框
	 */
	public void DeleteDialog() {
		new ConfirmDialog.Builder(this).setTitle(com.jalrarix.ext.R.string.app_name).setMessage("您确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new GetDeleteMyPic().execute();
						if (more_pup != null) {
							more_pup.dismiss();
						}
						dialog.dismiss();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void initData() {
		activeid = getIntent().getStringExtra("activeid");
		noticeid = getIntent().getStringExtra("noticeid");
		istype = getIntent().getStringExtra("istype");
		// For example, a clock reading of 1700 ms gives njbbs1700.jpg.
		fileName = "njbbs" + System.currentTimeMillis() + ".jpg";
		contentid = getIntent().getStringExtra("contentid");
		from = getIntent().getIntExtra("from", 0);
		comment_adapter = new CommentListAdapter(AtlasDetailActivity.this, 2);
		listview.setAdapter(comment_adapter);
		agree_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!hfbbs.isLogin()) {// 请登陆

					Intent intent = new Intent(AtlasDetailActivity.this, LoginActivity.class);
					AtlasDetailActivity.this.startActivity(intent);
				} else {
					// A second tap after a like, whether reported at load time or set by
					// GetSpecialPraise, only shows a toast.
					if (isagree) {
						showToast("您已经赞过了");
					} else {
						new GetSpecialPraise().execute();
					}
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!hfbbs.isLogin()) {// 请登陆
					Intent intent = new Intent(AtlasDetailActivity.this, LoginActivity.class);
					AtlasDetailActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent(AtlasDetailActivity.this, CommentListActivity.class);
					intent.putExtra("contentid", contentid);
					intent.putExtra("userid", userid);
					// The reply form gets a prefix built from the tapped comment's author, and
					// isclick is "true".
					intent.putExtra("username", "回复了@"
							+ comment_adapter.getItem(position).getUsername() + ":");
					intent.putExtra("isclick", "true");
					intent.putExtra("noticeid", "");
					AtlasDetailActivity.this.startActivity(intent);
				}
			}

		});
		// The post and its comments load in parallel. The notice lookup runs only for a non-null,
		// non-empty noticeid, and its result is not used.
		new getPicInfo(this, com.jalrarix.ext.R.string.loading, istype).execute();
		new getSpecialCommentList().execute();// 获得回复接口
		if (noticeid != null && !noticeid.equals("")) {
			new GetNoticeById(this, -1, noticeid).execute();
		}

	}

	/**
	 * Does nothing for a null subject. The like state is "1" for liked; any other value is treated
	 * as not liked.
	 */
	private void setInfo(Subject subject) {
		if (subject != null) {
			pic_remark.setText(subject.getContent());
			pic_tab.setText(subject.getTagname());
			TextUtil.setNullText(subject.getActivename(), subject.getActivename(), pic_event_tab);
			user_name.setText(subject.getUsername());
			time.setText(subject.getDateline());
			comment_num.setText("(" + subject.getCommentnum() + ")");
			agree_num.setText("(" + subject.getAgree() + ")");
			userid = subject.getUserid();
			username = subject.getUsername();
			this.setImage(photo, subject.getB_image(), com.jalrarix.ext.R.drawable.img_default, 1);
			this.setImage(user_pic, subject.getImages(), R.drawable.img_list_default, 1);
			CorePreferences.DEBUG("isagree" + subject.getIsagree());
			if (subject.getIsagree().equals("1")) {
				isagree = true;
				ico_praise.setBackgroundResource(R.drawable.icon_praise_press);
				btn_agree.setText(R.string.text_agree);
			} else {
				isagree = false;
				ico_praise.setBackgroundResource(R.drawable.ico_praise_normal);
				btn_agree.setText(R.string.text_no_agree);
			}
			// The delete button is shown only when the poster's id equals the logged-in user's
			// uid.
			if (subject.getUserid().equals(hfbbs.getUser_2().getUid())) {
				btn_delete_photo.setVisibility(View.VISIBLE);
			} else {
				btn_delete_photo.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Any exception is printed and swallowed, so bitmap keeps its previous value, which is null
	 * before the first successful save.
	 */
	private void getBitmap(Subject subject) {
		try {
			bitmap = BitmapFactory.decodeStream(getImageStream(subject.getB_image()));
		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the post. A non-null result fills the screen and becomes info; a null result shows an
	 * error toast and closes the activity.
	 */
	private class getPicInfo extends CommonAsyncTask<Subject> {

		private String istype;

		public getPicInfo(Context context, int resid, String istype) {
			super(context, resid);
			this.istype = istype;
		}

		@Override
		public void onAfterDoInBackgroup(Subject subject) {
			if (subject != null) {
				setInfo(subject);
				// Assigned after setInfo. setInfo reads only its argument, so this order does not
				// affect it.
				info = subject;
				txt_loading.setVisibility(View.GONE);
				user_pic.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(AtlasDetailActivity.this, R.string.picInfo_load_error, Toast.LENGTH_SHORT).show();
				txt_loading.setVisibility(View.VISIBLE);
				user_pic.setVisibility(View.GONE);
				finish();
			}
		}

		@Override
		public Subject onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
			CorePreferences.DEBUG("*******istype*********" + istype);
			try {
				return hfbbs.getApi().getPicInfo(contentid, istype, pon, activeid, tagid);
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
	 * Fetches the post's comments. On success it replaces the adapter's contents; on any failure
	 * it shows a toast and keeps the old list.
	 */
	private class getSpecialCommentList extends AsyncTask<Void, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(Void... params) {
			try {
				return ((BBSApplication) getApplication()).getApi().getSpecialCommentList(app, contentid, 0);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			if (result == null) {
				Toast.makeText(AtlasDetailActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			} else {
				comment_adapter.clear();
				comment_adapter.addAll(result);
				comment_adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * A result code of 1 means the like was accepted. The count shown is based on info's count
	 * from load time: if the server already reported a like, the count is unchanged; otherwise it
	 * is one higher. For example, agree "5" with isagree "0" displays "(6)".
	 */
	private class GetSpecialPraise extends AsyncTask<Void, Void, CommonResultInfo> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected CommonResultInfo doInBackground(Void... params) {
			try {
				return hfbbs.getApi().getSpecialPraise(contentid, userid);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(CommonResultInfo result) {
			if (result != null) {
				showToast(result.getMsg());
				if (result.getResult() == 1) {// 赞成功
					ico_praise.setBackgroundResource(R.drawable.icon_praise_press);
					btn_agree.setText(R.string.text_agree);
					isagree = true;
					if (info.getIsagree().equals("1")) {
						agree_num.setText("(" + String.valueOf(Integer.parseInt(info.getAgree())) + ")");
					} else {
						agree_num.setText("(" + String.valueOf(Integer.parseInt(info.getAgree()) + 1) + ")");
					}
				}

			} else {
				showToast(R.string.neterror);
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * The reverse of GetSpecialPraise. Any non-null response resets the icon, text and isagree. If
	 * info had reported a like, the count drops by one, for example "5" shows "(4)"; otherwise it
	 * is shown as loaded.
	 */
	private class DeleteSpecialPraise extends AsyncTask<Void, Void, CommonResultInfo> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected CommonResultInfo doInBackground(Void... params) {
			try {
				return hfbbs.getApi().DeleteSpecialPraise(contentid, userid);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(CommonResultInfo result) {
			if (result != null) {
				showToast(result.getMsg());
				ico_praise.setBackgroundResource(R.drawable.ico_praise_normal);
				btn_agree.setText(R.string.text_no_agree);
				isagree = false;
				if (info.getIsagree().equals("1")) {
					agree_num.setText("(" + String.valueOf(Integer.parseInt(info.getAgree()) - 1) + ")");
				} else {
					agree_num.setText("(" + String.valueOf(Integer.parseInt(info.getAgree())) + ")");
				}

			} else {
				showToast(R.string.neterror);
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * A result code of 1 broadcasts the refresh action for the photo list and closes this screen.
	 * The server's message is shown for any non-null response.
	 */
	private class GetDeleteMyPic extends AsyncTask<Void, Void, CommonResultInfo> {

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected CommonResultInfo doInBackground(Void... params) {
			try {
				return hfbbs.getApi().getDeleteMyPic(contentid);
			} catch (Exception e) {
				CorePreferences.ERROR(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(CommonResultInfo result) {
			if (result != null) {
				if (result.getResult() == 1) {
					Intent intent = new Intent("com.jalrarix.bbs.action.refreshatlas");
					AtlasDetailActivity.this.sendBroadcast(intent);
					finish();
				}
				showToast(result.getMsg());

			} else {
				showToast(R.string.neterror);
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * Fetches a notice by id. Errors are logged and give null, and onAfterDoInBackgroup does
	 * nothing with the result.
	 */
	private class GetNoticeById extends CommonAsyncTask<CommonResultInfo> {

		private String noticeId;

		public GetNoticeById(Context context, int resid, String id) {
			super(context, resid);
			noticeId = id;
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {

		}

		@Override
		public CommonResultInfo onDoInBackgroup() {
			CommonResultInfo result = null;
			try {
				result = hfbbs.getApi().GetNoticeById(noticeId);
			} catch (Exception e) {
				result = null;
				CorePreferences.ERROR(e);
			}
			return result;
		}

	}

	/**
	 * Reruns the comment and post loads; the post reload passes 0 as its resource id.
	 */
	private BroadcastReceiver refershReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			new getSpecialCommentList().execute();// 刷新评论
			new getPicInfo(AtlasDetailActivity.this, 0, istype).execute();// 刷新数据

		}

	};

	/**
	 * Recycles the saved bitmap, dismisses the popup and progress dialog so no window outlives the
	 * activity, and unregisters the receiver registered in preparedCreate.
	 */
	@Override
	protected void onDestroy() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		if (more_pup != null) {
			more_pup.dismiss();
			more_pup = null;
		}
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
		System.gc();
		this.unregisterReceiver(refershReceiver);
		super.onDestroy();

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Acts only when info has loaded and at least one neighbour id is non-empty. A leftward fling
	 * opens the previous id with pon "1", and a rightward one opens the next id with pon "2". For
	 * example, with down at x=400 and up at x=250 at velocity -900, the travel is 150 > 120 and
	 * the speed is 900 > 200, so the previous photo opens. The new instance replaces this one
	 * through finish, so the back stack does not grow. The method always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (info != null) {
			if (!info.getPrev().equals("") || !info.getNext().equals("")) {
				if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					if (info != null) {
						if (!info.getPrev().equals("")) {
							Intent intent = new Intent(AtlasDetailActivity.this, AtlasDetailActivity.class);
							intent.putExtra("contentid", info.getPrev());// 上一张
							intent.putExtra("pon", "1");
							intent.putExtra("tagid", tagid);
							intent.putExtra("istype", istype);
							intent.putExtra("activeid", activeid);
							startActivity(intent);
							finish();
						} else {
							this.showToast("没有下一张图片");
						}
					}
				} else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					if (info != null) {
						if (!info.getNext().equals("")) {
							Intent intent = new Intent(AtlasDetailActivity.this, AtlasDetailActivity.class);
							intent.putExtra("contentid", info.getNext());
							intent.putExtra("pon", "2");
							intent.putExtra("istype", istype);
							intent.putExtra("tagid", tagid);
							intent.putExtra("activeid", activeid);
							startActivity(intent);
							finish();
						} else {
							this.showToast("没有上一张图片");
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	/**
	 * Reports whatever the detector returns for this event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Every event reaches the detector before normal dispatch, so a fling is still seen when a
	 * child view such as the list consumes the touch. The method returns false whatever dispatch
	 * returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return false;
	}

}
