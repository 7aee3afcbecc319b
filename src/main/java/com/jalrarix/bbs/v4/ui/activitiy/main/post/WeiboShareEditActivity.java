/*
 * Lets the user edit a prefilled share text for a forum thread and post it to Sina Weibo, Tencent
 * Weibo, or both. The thread arrives as an intent extra, initData builds the default text and
 * wires the buttons, and each platform icon toggles its selection flag only while that account is
 * bound, otherwise offering to open the share settings screen. Sending validates the text, the
 * chosen targets and the bindings, then fires one WeiboAsyncRequest per selected platform. Each
 * callback records sent, success and error fields and posts a message to shareHandler, which
 * toasts per platform and closes the loading dialog once every selected request has answered.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.post;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.ui.activitiy.leftdrawer.setting.SettingShareActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.thirdpart.BBSWeiboAuthActivity;
import com.jalrarix.core.activity.BaseCommonActivity;
import com.jalrarix.core.inter.DialogOnPositiveListener;
import com.jalrarix.core.thirdpart.auth.Thirdpart;
import com.jalrarix.core.thirdpart.auth.WeiboAsyncRequest;
import com.jalrarix.core.thirdpart.auth.WeiboException;
import com.jalrarix.core.util.ActivityUtil;

import java.io.IOException;

public class WeiboShareEditActivity extends BaseCommonActivity {

	private BBSApplication hfbbs;
	private ImageView pic;
	private EditText et_share_content;
	private ImageView ivDelPic;
	/**
	 * Image path handed to the Sina request only; the Tencent request always gets null.
	 */
	private String picPath;
	/**
	 * Read from the "thread" intent extra in preparedCreate; initData dereferences it, so the
	 * activity must be started with that extra.
	 */
	private com.jalrarix.bbs.v4.common.model.Thread thread;
	private String content;
	private Button top_back_btn;
	private Button top_do_btn;
	private TextView top_nav_title;
	private ImageView iv_sina;
	private ImageView iv_qqw;

	/**
	 * Selection flags change only through icon taps while bound, and onResume clears a flag whose
	 * account is no longer bound.
	 */
	private boolean sinaWeiboSelected = false;
	private boolean qqWeiboSelected = false;

	/**
	 * Error messages stored by the request callbacks and read by shareHandler when building the
	 * failure toast.
	 */
	private String qqError;
	private String sinaError;

	/**
	 * Each callback sets its platform's sent and success pair before posting to shareHandler,
	 * which reads them to decide when to dismiss the dialog and whether to finish.
	 */
	private boolean qqSended = false;
	private boolean qqSuccess = false;
	private boolean sinaSended = false;
	private boolean sinaSuccess = false;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.weibo_share_edit);
		hfbbs = (BBSApplication) getApplication();
		thread = (com.jalrarix.bbs.v4.common.model.Thread) getIntent().getSerializableExtra("thread");
	}

	@Override
	protected void initView() {
		top_nav_title = (TextView) findViewById(R.id.top_nav_title);
		top_nav_title.setText("微博分享");
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		iv_sina = (ImageView)findViewById(R.id.iv_sina);
		iv_qqw = (ImageView)findViewById(R.id.iv_qqw);
	}

	@Override
	protected void initData() {
		// For a subject "Hello" in forum "Chat" this yields "Hello-Chat-<app name> 详见<url> ", with
		// a trailing space after the link.
		et_share_content.setText(thread.getSubject() + "-" + thread.getFname()
				+ "-" + getResources().getString(com.jalrarix.ext.R.string.app_name) + " 详见"
						+ thread.getUrl() + " ");
		top_back_btn = (Button) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		top_do_btn = (Button) findViewById(R.id.top_do_btn);
		top_do_btn.setBackgroundResource(R.drawable.button_send);
		top_do_btn.setVisibility(View.VISIBLE);
		top_do_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Trimmed so whitespace-only input counts as empty, in which case the field is
				// cleared and refocused.
				final String share_content = et_share_content.getText().toString()
						.trim();
				if (TextUtils.isEmpty(share_content)) {
					showToast(R.string.text_share_null);
					et_share_content.setText("");
					et_share_content.requestFocus();
				} else if (!sinaWeiboSelected && !qqWeiboSelected) {
					showToast(R.string.text_share_way_null);
				} else {

					// Binding is checked again at send time; the return aborts the whole send, so
					// if either selected account is unbound no request goes out for either
					// platform.
					if (sinaWeiboSelected) {

						if (!Thirdpart
								.getInstace(WeiboShareEditActivity.this).isBind(Thirdpart.TYPE_SINA_WEIBO)) {

							ActivityUtil.showConfrimDialog(
									WeiboShareEditActivity.this,
									R.string.text_weibo_account_not_bind,
									new DialogOnPositiveListener() {

										@Override
										public void onPositive(
												DialogInterface dialog) {

											Intent intent = new Intent(
													WeiboShareEditActivity.this,
													SettingShareActivity.class);
											startActivity(intent);

										}
									});
							return;
						}
					}

					if (qqWeiboSelected) {

						if (!Thirdpart
								.getInstace(WeiboShareEditActivity.this).isBind(Thirdpart.TYPE_QQ_WEIBO)) {

							ActivityUtil.showConfrimDialog(
									WeiboShareEditActivity.this,
									R.string.text_weibo_account_not_bind,
									new DialogOnPositiveListener() {

										@Override
										public void onPositive(
												DialogInterface dialog) {

											Intent intent = new Intent(
													WeiboShareEditActivity.this,
													SettingShareActivity.class);
											startActivity(intent);
										}
									});
							return;
						}
					}

					showLoadingDialog(R.string.text_weibo_sharing);
					// The sent flags are reset before any request starts so shareHandler waits for
					// this round's replies rather than an earlier round's.
					sinaSended = qqSended = false;

					WeiboAsyncRequest weiboRequest = new WeiboAsyncRequest(
							Thirdpart.getInstace(WeiboShareEditActivity.this),
							WeiboShareEditActivity.this);
					if (sinaWeiboSelected) {
						weiboRequest
								.request(
										WeiboShareEditActivity.this,
										BBSWeiboAuthActivity
												.getSinaWeiboAppKeyInfo(),
										share_content, picPath,
										new WeiboAsyncRequest.RequestListener() {

											@Override
											public void onIOException(
													IOException e) {
												// Wrapping the IOException routes network failures
												// through the same onError path as API errors.
												onError(new WeiboException(e));
											}

											@Override
											public void onError(WeiboException e) {

												sinaSended = true;
												sinaSuccess = false;
												sinaError = e.getMessage();
												Message msg = new Message();
												// arg1 256 tags a Sina reply and arg2 272 a failure;
												// shareHandler branches on exactly these values.
												msg.arg1 = 256;
												msg.arg2 = 272;
												shareHandler.sendMessage(msg);
											}

											@Override
											public void onComplete(String response) {

												sinaSended = true;
												sinaSuccess = true;
												Message msg = new Message();
												msg.arg1 = 256;
												// arg2 273 tags success, the value shareHandler
												// checks first.
												msg.arg2 = 273;
												shareHandler.sendMessage(msg);

											}

										});
					}

					if (qqWeiboSelected) {
						weiboRequest
								.request(
										WeiboShareEditActivity.this,
										BBSWeiboAuthActivity
												.getQQWeiboAppKeyInfo(),
										share_content, null,
										new WeiboAsyncRequest.RequestListener() {

											@Override
											public void onIOException(
													IOException e) {
												onError(new WeiboException(e));
											}

											@Override
											public void onError(WeiboException e) {

												qqSended = true;
												qqSuccess = false;
												qqError = e.getMessage();
												Message msg = new Message();
												// arg1 257 tags a Tencent reply, paired with the
												// same 272 and 273 outcome codes.
												msg.arg1 = 257;
												msg.arg2 = 272;
												shareHandler.sendMessage(msg);
											}

											@Override
											public void onComplete(String response) {

												qqSended = true;
												qqSuccess = true;
												Message msg = new Message();
												msg.arg1 = 257;
												msg.arg2 = 273;
												shareHandler.sendMessage(msg);
											}
										});

					}

				}

			}
		});

		iv_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An unbound account shows the bind dialog instead of toggling, so a selection
				// flag can only become true for a bound platform.
				if(Thirdpart.getInstace(WeiboShareEditActivity.this).isBind(Thirdpart.TYPE_SINA_WEIBO)){
					
					iv_sina.setImageResource( R.drawable.icon_sina_checked);
					
					// The checked image set just above is immediately replaced here by the image
					// matching the new flag value.
					if (sinaWeiboSelected) {
						sinaWeiboSelected = false;
						iv_sina.setImageResource(R.drawable.icon_sina);

					} else {
						
						sinaWeiboSelected = true;
						iv_sina.setImageResource(R.drawable.icon_sina_checked);

					}
					
				}else{
					
					ActivityUtil.showConfrimDialog(WeiboShareEditActivity.this,R.string.text_weibo_account_not_bind,new DialogOnPositiveListener() {
						
						@Override
						public void onPositive(DialogInterface dialog) {
							
							Intent intent = new Intent(WeiboShareEditActivity.this, SettingShareActivity.class);
							startActivity(intent);
						}
					});
					
					
				}
			}
		});

		iv_qqw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// Same toggle rule as the Sina icon, applied to the Tencent account.
				if(Thirdpart.getInstace(WeiboShareEditActivity.this).isBind(Thirdpart.TYPE_QQ_WEIBO)){
					
					iv_qqw.setImageResource(R.drawable.icon_qqw_checked);
					
					if (qqWeiboSelected) {
						
						qqWeiboSelected = false;
						iv_qqw.setImageResource(R.drawable.icon_qqw);
						
					} else {
						
						qqWeiboSelected = true;
						iv_qqw.setImageResource(R.drawable.icon_qqw_checked);
						
					}
				}else{
					
					ActivityUtil.showConfrimDialog(WeiboShareEditActivity.this,R.string.text_weibo_account_not_bind,new DialogOnPositiveListener() {
						
						@Override
						public void onPositive(DialogInterface dialog) {
							
							Intent intent = new Intent(WeiboShareEditActivity.this, SettingShareActivity.class);
							startActivity(intent);
						}
					});
				}
				
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes both icons each time the screen resumes, for example after returning from the
		// settings screen the dialog opens; an unbound platform is deselected so a stale selection
		// cannot be sent.
		if(Thirdpart
			.getInstace(this).isBind(Thirdpart.TYPE_SINA_WEIBO)){
			iv_sina.setImageResource( R.drawable.icon_sina);
		}else{
			iv_sina.setImageResource( R.drawable.icon_sina_unauth);
			sinaWeiboSelected = false;
		}
		
		if(Thirdpart
			.getInstace(this).isBind(Thirdpart.TYPE_QQ_WEIBO)){
			iv_qqw.setImageResource( R.drawable.icon_qqw);
		}else{
			iv_qqw.setImageResource( R.drawable.icon_qqw_unauth);
			qqWeiboSelected = false;
		}
		
		// The checked image is applied last so it overrides the plain icon chosen above for a
		// selected, bound platform.
		if(sinaWeiboSelected){
			iv_sina.setImageResource(R.drawable.icon_sina_checked);
		}
		if(qqWeiboSelected){
			iv_qqw.setImageResource(R.drawable.icon_qqw_checked);
		}
	}

	/**
	 * Created without a looper argument, so it handles messages on the looper of the thread that
	 * builds the activity, where the toasts and dialog calls run.
	 */
	private Handler shareHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			// The first block only picks the toast; the flag checks below decide dismissal and
			// closing.
			if (msg.arg1 == 256) {

				if (msg.arg2 == 273) {

					showToast(getResources().getString(
							R.string.text_weibo_share_success, "新浪"));
				} else {

					showToast(getResources().getString(
							R.string.text_weibo_share_error_sina, sinaError));
				}
			} else if (msg.arg1 == 257) {

				if (msg.arg2 == 273) {

					showToast(getResources().getString(
							R.string.text_weibo_share_success, "腾讯"));
				} else {

					showToast(getResources().getString(
							R.string.text_weibo_share_error_qq, qqError));
				}

			}

			// Example: both selected and Sina answers first; its toast shows but qqSended is still
			// false, so the dialog stays until Tencent answers, and the screen finishes only if
			// both succeeded.
			if (sinaWeiboSelected && qqWeiboSelected) {// 都选
				if (qqSended && sinaSended) {

					dismissLoadingDialog();

					if (sinaSuccess && qqSuccess) {

						finish();

					}
				}
			} else if (sinaWeiboSelected && !qqWeiboSelected) {// 只选新浪

				// On failure the dialog is dismissed but the screen stays open with the text
				// intact so the user can resend.
				if (sinaSended) {

					dismissLoadingDialog();

					if (sinaSuccess) {

						finish();
					}
				}
			} else if (!sinaWeiboSelected && qqWeiboSelected) {// 只选腾讯

				// Mirrors the Sina-only branch for a Tencent-only share.
				if (qqSended) {

					dismissLoadingDialog();

					if (qqSuccess) {

						finish();
					}
				}

			}

		}
	};

}
