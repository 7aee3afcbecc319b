/*
 * A post editor screen that writes either a new thread in a chosen forum or a reply to a thread,
 * with a title, a body, up to three pictures and a grid of emoji. The extras "forum", "thread" and
 * "post" choose the mode: a non-null thread means reply mode. Tapping send runs doSubmit, which
 * checks the input and then starts UploadMoreImages when pictures were added. That task passes the
 * upload's returned data to AddPost; otherwise AddPost starts directly with no picture list. The
 * isface and iskeyboard flags are shared by every listener to keep the emoji panel and the soft
 * keyboard from showing together.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alaric.norris.aars.bulltip.bullog.BulLog;
import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.adapter.FacesAdapter;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.model.UpPicResultInfo;
import com.jalrarix.bbs.util.Map_ValueGetKey;
import com.jalrarix.bbs.util.TextUtil;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.task.AppTasks;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.view.AddPictureLayout;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.crash.ImageZip;
import com.jalrarix.core.crash.Utils;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteActivity extends CommonFragmentActivity {

	/**
	 * Turns on the verbose log line in fitSizeImg.
	 */
	private final static boolean DEBUG = true;
	private final static String TAG = WriteActivity.class.getSimpleName();
	private InputMethodManager imm;
	private CommonTopBar topBar;
	private TextView tvTopBarRight;
	private Forum forum;
	private EditText post_title;
	private TextView title_num;
	private AddPictureLayout picLayout;
	private EditText post_content;
	private Button button_face;
	private LinearLayout face_layout;
	/**
	 * Starts true, so the first focus change on the title or the body runs the close-panel branch
	 * and asks for the soft keyboard.
	 */
	private boolean isface = true;
	private GridView face_grid;
	private BBSApplication hfbbs;
	private FacesAdapter gridAdapter;
	private View faceView;
	private Button btn_keyboard;
	/**
	 * True means the keyboard is treated as hidden, so the next keyboard-button tap shows it;
	 * false means the next tap hides it.
	 */
	private boolean iskeyboard = true;
	private LinearLayout writeLayout;
	private View tag_layout;
	private Button tag_spinner;
	/**
	 * Set only from the category dialog; if the user never picks one it stays null and is sent to
	 * addPost as null.
	 */
	private String typeid;
	/**
	 * Filled in doSubmit on the UI thread and read later by AddPost in the background.
	 */
	private String postTitle;
	private String postContent;
	private View more_photo_layout;

	private String toast;
	private com.jalrarix.bbs.v4.common.model.Thread thread;
	private Post post;
	private String from_type;
	private TextView post_quote;
	private LinearLayout post_quote_layout;
	private TextView forum_text;
	private View forum_layout;
	/**
	 * Emoji panel height in dp; it is multiplied by the screen density, so a density of 2.0 gives
	 * a 400 px panel.
	 */
	private int inputSoftHeight = 200;
	/**
	 * Counts onResume calls so the login check can tell the first showing from a return from
	 * LoginActivity.
	 */
	private int resumeCount = 0;
	private int CHOSE_MODULE_CODE = 301;

	/**
	 * The forum extra is read without a null check when no thread is given, so callers must pass a
	 * forum for a new thread.
	 */
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.v4_activity_post);
		hfbbs = (BBSApplication) this.getApplication();
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		from_type = this.getIntent().getStringExtra("from_type");
		forum = (Forum) getIntent().getSerializableExtra("forum");
		thread = (com.jalrarix.bbs.v4.common.model.Thread) getIntent().getSerializableExtra("thread");
		post = (Post) getIntent().getSerializableExtra("post");
		topBar = (CommonTopBar) findViewById(R.id.topbar);
		topBar.setTitle("新主题");
		tvTopBarRight = topBar.addSubText(TopBar.RIGHT_POSITION, "发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		// One text serves both as the body hint and as the toast shown when the body is empty.
		toast = "您还没有输入内容哦";

		tag_layout = findViewById(R.id.tag_layout);
		forum_layout = findViewById(R.id.ap_plate_layout);
		forum_text = (TextView) findViewById(R.id.ap_plate_name);
		tag_spinner = (Button) findViewById(R.id.tag_spinner);
		writeLayout = (LinearLayout) findViewById(R.id.write_layout);
		// Reply mode hides the category, the forum picker and the write layout, since a reply
		// needs none of them.
		if (thread != null) {
			topBar.setTitle("回复");
			toast = "您还没有输入内容哦";
			tag_layout.setVisibility(View.GONE);
			forum_layout.setVisibility(View.GONE);
			writeLayout.setVisibility(View.GONE);
		} else {
			forum_layout.setVisibility(View.VISIBLE);
			forum_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(WriteActivity.this, ChoosePlateActivity.class);
					i.putExtra(ChoosePlateActivity.CHOSE_MODULE_TYPE, 1);
					// The chosen forum comes back through onActivityResult with this request code.
					startActivityForResult(i, CHOSE_MODULE_CODE);
				}
			});
			forum_text.setText(Html.fromHtml(forum.getName() == null ? "" : forum.getName()));
			if (forum.getTags() == null) {
				tag_layout.setVisibility(View.GONE);
			} else {
				tag_spinner.setText("请选择分类");
				// The labels are built once from the forum known here, and a dialog index maps to
				// the same index in forum.getTags().
				final Spanned[] tags = new Spanned[forum.getTags().size()];
				for (int i = 0; i < tags.length; i++) {
					tags[i] = Html.fromHtml(forum.getTags().get(i).getTypename());
				}
				tag_spinner.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(WriteActivity.this).setItems(tags, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								tag_spinner.setText(Html.fromHtml(forum.getTags().get(which).getTypename()));
								typeid = forum.getTags().get(which).getTypeid();
							}
						}).create().show();
					}
				});
			}
		}
		face_layout = (LinearLayout) findViewById(R.id.face_layout);
		post_quote_layout = (LinearLayout) findViewById(R.id.post_quote_layout);
		post_title = (EditText) findViewById(R.id.post_title);
		title_num = (TextView) findViewById(R.id.title_num);
		post_content = (EditText) findViewById(R.id.post_content);
		post_content.setHint(toast);
		post_quote = (TextView) findViewById(R.id.post_quote);
		picLayout = (AddPictureLayout) findViewById(R.id.ap_picture_layout);
		// Three matches the three file slots that UploadMoreImages fills.
		picLayout.setMaxCount(3);
		// Adding a picture hides both the keyboard and the emoji panel, and sets the flags to
		// match.
		picLayout.setOnAddListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(post_title.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(post_content.getWindowToken(), 0);
				iskeyboard = true;
				face_layout.setVisibility(View.GONE);
				face_layout.removeView(faceView);
				isface = false;

			}
		});
		button_face = (Button) findViewById(R.id.btn_face);
		button_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleFace();

			}
		});
		btn_keyboard = (Button) findViewById(R.id.btn_keyboard);
		btn_keyboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Showing the keyboard also closes the emoji panel, so the two never overlap.
				if (iskeyboard) {
					imm.showSoftInput(post_title, InputMethodManager.SHOW_FORCED);
					imm.showSoftInput(post_content, InputMethodManager.SHOW_FORCED);
					face_layout.setVisibility(View.GONE);
					face_layout.removeView(faceView);
					isface = false;
					iskeyboard = false;
				} else if (!iskeyboard) {
					imm.hideSoftInputFromWindow(post_title.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(post_content.getWindowToken(), 0);
					iskeyboard = true;
				}
			}
		});

		faceView = super.getLayoutInflater().inflate(R.layout.face, null);
		// FILL_PARENT width, and a height from inputSoftHeight scaled to pixels.
		TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, (int) (inputSoftHeight * hfbbs.getDensity()));
		faceView.setLayoutParams(lp);
		face_grid = (GridView) faceView.findViewById(R.id.face_grid);
		gridAdapter = new FacesAdapter(this);
		// The grid shows the face map's values, and a click maps the chosen value back to its key
		// text.
		gridAdapter.addAll(new ArrayList<>(hfbbs.getBbsContentsManager().getFaces().values()));
		gridAdapter.notifyDataSetChanged();
		face_grid.setAdapter(gridAdapter);
		face_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = (String) (new Map_ValueGetKey(hfbbs.getBbsContentsManager().getFaces())).getKey(gridAdapter
						.getItem(position));
				// The key is inserted at the cursor, and then the whole body is rebuilt through
				// TextUtil.getTextWithImage. Because setText moves the cursor, it is put back
				// after the key: with the cursor at 5 and a 4-character key, it ends at 9.
				int index = post_content.getSelectionStart();
				post_content.getText().insert(index, key);
				post_content.setText(TextUtil.getTextWithImage(WriteActivity.this, post_content.getText().toString()));
				post_content.setSelection(key.length() + index);

			}
		});
		post_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (isface) {
					face_layout.removeView(faceView);
					face_layout.setVisibility(View.GONE);
					imm.showSoftInput(post_title, 0);
					isface = false;
				}

			}
		});

		// Keeps the title to 40 characters and shows how many are left. onTextChanged stores the
		// text before afterTextChanged reads it.
		post_title.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart, editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = post_title.getSelectionStart();
				editEnd = post_title.getSelectionEnd();
				// With 38 characters the counter shows 2. At 41 it briefly shows -1, one character
				// before the cursor is deleted, and setText runs this watcher again with 40
				// characters, which shows 0.
				title_num.setText((40 - temp.length()) + "");
				if (temp.length() > 40) {
					Toast.makeText(WriteActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					post_title.setText(s);

					post_title.setSelection(tempSelection);
				}

			}

		});
		post_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (isface) {
					face_layout.removeView(faceView);
					face_layout.setVisibility(View.GONE);
					imm.showSoftInput(post_content, 0);
					isface = false;
				}
				// Focusing the body marks the keyboard as showing, so the next keyboard-button tap
				// hides it.
				if (iskeyboard) {
					iskeyboard = false;
				}

			}
		});

		// Replies can be sent at once. A new thread keeps send disabled until CheckForumCanPost
		// allows posting in this forum; if it does not, the screen closes.
		if (thread != null) {
			tvTopBarRight.setClickable(true);
		} else {
			tvTopBarRight.setClickable(false);
			new AppTasks.CheckForumCanPost(this, forum, new AppTasks.CheckForumCanPost.OnCheckListener() {

				@Override
				public void onChecked(boolean isCanPost) {
					if (isCanPost) {
						tvTopBarRight.setClickable(true);
					} else {
						finish();
					}
				}
			}).asyncExecute();
		}
	}

	protected void initView() {
		more_photo_layout = findViewById(R.id.ap_picture_layout);
	}

	/**
	 * Uses more_photo_layout, which only initView sets, so initView has to run first. The boolean
	 * from showSoftInput decides whether the picture row is hidden, or shown again once the
	 * keyboard is hidden.
	 */
	protected void initData() {
		Intent preActivityIntent = this.getIntent();
		Object info = preActivityIntent.getSerializableExtra("v4_activity_post");
		boolean showMorePhoto = imm.showSoftInput(post_content, 0);
		if (showMorePhoto) {
			more_photo_layout.setVisibility(View.GONE);
		} else {
			if (imm.hideSoftInputFromWindow(post_content.getWindowToken(), 0)) {
				more_photo_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A logged-out user is sent to LoginActivity on the first resume. If still logged out on any
	 * later resume, the screen closes. A logged-in user with group 8 and no mobile flag of 1 is
	 * told the account cannot post, and the screen closes.
	 */
	public void onResume() {
		super.onResume();
		resumeCount++;
		if (hfbbs.isLogin()) {
			if (hfbbs.getUser_2().getGroupid() == 8 && hfbbs.getUser_2().getIsmobile() != 1) {
				Toast.makeText(this, "您的账户未激活或被禁止发言", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			if (resumeCount == 1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				finish();
			}
		}

	}

	/**
	 * A title is required only for a new thread, and the body is required in both modes. With
	 * pictures, posting waits for the upload result; without pictures, AddPost gets a null picture
	 * list.
	 */
	private void doSubmit() {
		postTitle = post_title.getText().toString();
		postContent = post_content.getText().toString();
		if (TextUtils.isEmpty(postTitle) && thread == null) {
			Toast.makeText(WriteActivity.this, "您还没有输入标题哦", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(postContent)) {
			Toast.makeText(WriteActivity.this, toast, Toast.LENGTH_SHORT).show();
		} else {
			if (picLayout.getPicList().size() > 0) {
				new UploadMoreImages(WriteActivity.this).asyncExecute(); //上传图片后发布
			} else {
				new AddPost(WriteActivity.this, null).asyncExecute();
			}
		}

	}

	/**
	 * Opening the panel moves focus to the body, attaches the shared faceView and hides the
	 * keyboard. It also sets iskeyboard so the keyboard button will bring the keyboard back.
	 */
	private void toggleFace() {
		if (isface) {
			face_layout.removeView(faceView);
			face_layout.setVisibility(View.GONE);
			isface = false;
		} else {
			post_content.requestFocus();
			face_layout.addView(faceView);
			face_layout.setVisibility(View.VISIBLE);
			imm.hideSoftInputFromWindow(post_title.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(post_content.getWindowToken(), 0);
			iskeyboard = true;
			isface = true;
		}
	}

	/**
	 * Returns a File for any non-empty path and null for a null or empty one. Compression happens
	 * later in zipImage, not here.
	 */
	public File fitSizeImg(String path) {
		if (DEBUG) {
			Log.v(TAG, "fitSizeImg(path:" + path + ")");
		}
		File resultFile = null;
		if (path != null && path.length() >= 1) {

			resultFile = new File(path);

		}
		return resultFile;
	}

	/**
	 * The forum is replaced only on an OK result for the forum-picker request; other results leave
	 * it as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 当请求码为CHOSE_MODULE_CODE时表示从选择板块页面返回的数据
			if (requestCode == CHOSE_MODULE_CODE) {
				forum = (Forum) data.getSerializableExtra("forum");
				forum_text.setText(Html.fromHtml(forum.getName()));
			}
		}
	}

	public void closeDialog() {
		SimpleConfirmDialog.show(this, com.jalrarix.ext.R.string.confirm_cancel_post, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The first back press closes an open emoji panel and consumes the key. Otherwise a non-empty
	 * body asks for confirmation, and an empty body closes at once. Only the panel case returns
	 * true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isface) {
				face_layout.removeView(faceView);
				face_layout.setVisibility(View.GONE);
				isface = false;
				result = true;
			} else {
				if (post_content.getText().length() > 0) {
					closeDialog();
				} else {
					finish();
				}
			}
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads up to three picture paths on the UI thread in onPreExecute, compresses them in the
	 * background, and uploads them in one call. A result code of 1 counts as success, and the
	 * returned data becomes AddPost's picture list.
	 */
	public class UploadMoreImages extends CommonTask<UpPicResultInfo> {
		private final static boolean DEBUG = true;
		private final static String TAG = "WriteActivity.UploadMoreImages";
		private File cacheDir;
		private File file1, file2, file3;

		public UploadMoreImages(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在上传……");
			// Compressed copies go to this cache folder and not over the user's picture files.
			cacheDir = Utils.getDiskCacheDir(WriteActivity.this, "image_upload");
			if (picLayout.getPicList().size() > 0) {
				String url_one = picLayout.getPicList().get(0);
				CorePreferences.DEBUG("url_one" + url_one);
				file1 = fitSizeImg(url_one);
			}
			if (picLayout.getPicList().size() > 1) {
				String url_two = picLayout.getPicList().get(1);
				CorePreferences.DEBUG("url_two" + url_two);
				file2 = fitSizeImg(url_two);
			}
			if (picLayout.getPicList().size() > 2) {
				String url_three = picLayout.getPicList().get(2);
				CorePreferences.DEBUG("url_three" + url_three);
				file3 = fitSizeImg(url_three);
			}
			if (DEBUG)
				CorePreferences.DEBUG("file1" + file1 + "file2" + file2 + "file3" + file3);

		}
		@Override
		public void onAfterDoInBackgroup(UpPicResultInfo v) {
			dismissLoadingDialog();
			if (v != null && v.getResult() == 1) {
				showToast("上传成功");
				new AddPost(getContext(), v.getData()).asyncExecute();
			} else {
				showToast("上传失败");
			}
		}
		/**
		 * A null file stays null, and if the source cannot be found for compression, the original
		 * file is uploaded.
		 */
		private File zipImage(File imageFile) {
			File distFile = null;
			if (imageFile != null) {
				String path = imageFile.getAbsolutePath();
				if (path != null && path.length() >= 1) {
					try {
						String zipedImagePath = ImageZip.zipImage(path, cacheDir);
						distFile = new File(zipedImagePath);
					} catch (FileNotFoundException e) {
						distFile = imageFile;
					}
				}
			}

			return distFile;
		}

		@Override
		public UpPicResultInfo onDoInBackgroup() throws IOException, HttpParseException, NetworkUnavailableException, HtppApiException {
			// Unused slots stay null and are passed to the upload as null.
			file1 = zipImage(file1);
			file2 = zipImage(file2);
			file3 = zipImage(file3);
			return WriteActivity.this.getApp().getApi().UploadMoreImages(file1, file2, file3);
		}
	}

	/**
	 * Sends the post with the title, body, category and ids held by the activity. It finishes the
	 * screen on a result code of 1 and stays open otherwise.
	 */
	private class AddPost extends CommonTask<CommonResultInfo> {
		List<String> picList;

		public AddPost(Context context, List<String> picList) {
			super(context);
			this.picList = picList;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog("正在发布……");
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo resultInfo) {
			this.dismissLoadingDialog();
			if (resultInfo == null) {
				showToast(R.string.neterror);
			} else if (resultInfo.getResult() == 1) {
				// Reply and quote callers only get RESULT_OK back. Other callers open the new
				// thread, built from the JSON in the response data.
				if ("post_reply".equals(from_type) || "post_quote".equals(from_type)) {
					showToast("发布成功");
					setResult(RESULT_OK);
				} else {
					showToast("发送成功");
					try {
						com.jalrarix.bbs.v4.common.model.Thread t = new com.jalrarix.bbs.v4.common.model.Thread(new JSONObject(resultInfo.getData()));
						if (thread != null) {
							// When replying, the new item keeps the current thread's URL so that
							// goToThread opens that thread.
							t.setUrl(thread.getUrl());
						}
						WebThreadActivity.goToThread(WriteActivity.this, t);
					} catch (JSONException e) {
						// The screen still closes after this toast, since finish runs for every
						// success.
						showToast("跳转新帖失败");
						CorePreferences.ERROR(e);
					}

				}
				WriteActivity.this.finish();
			} else {
				// On a failure the screen stays open with the text kept, so the user can send
				// again.
				Toast.makeText(WriteActivity.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException,
		IOException {
			// When quoting a post, its URL-decoded author and message are wrapped in quote markup
			// and placed before the body. A decoding failure throws out of the background step.
			String quote = null;
			if (post != null) {
				Html.fromHtml(post.getMessage());
				quote = "[quote][i]" + "最初由 " + URLDecoder.decode(post.getAuthor().getAuthor(), "UTF-8") + " 发布" + "[/i]" + "[B]"
						+ URLDecoder.decode(post.getMessage(), "UTF-8") + "[/B]" + "[/quote]";
				postContent = quote + postContent;
			}
			BulLog.d(postContent);
			// Each missing forum, thread or post sends a null id, so one call covers both new
			// threads and replies.
			return hfbbs.getApi().addPost(picList, typeid, forum == null ? null : forum.getFid(), thread == null ? null : thread
					.getTid(), post == null ? null : post.getPid(), postTitle, postContent);
		}

	}

}
