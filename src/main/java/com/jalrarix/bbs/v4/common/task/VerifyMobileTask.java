/*
 * Unbinds, binds or changes the user's bound mobile number according to opertype, following the
 * codes listed above the class. The background step calls one API and catches the three HTTP
 * exceptions itself, returning null on failure. The result step toasts the server message. When a
 * bind or change succeeds, it stores the new number and updates the user, then closes the
 * Activity. Any success also broadcasts a status change. Every constructor casts the context to
 * Activity to reach the application.
 */
package com.jalrarix.bbs.v4.common.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.util.ActionCode;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;

// 0 解除绑定
// 1 绑定
// 2 修改
public class VerifyMobileTask extends CommonTask<CommonResultInfo> {

	private Context context;
	private BBSApplication jjApp;
	/**
	 * Kept as a field, so it stays null when opertype is not 0, 1 or 2, or when a call throws.
	 */
	private CommonResultInfo result;
	private String mobile, verifycode;
	private int opertype = 0;
	private String oldNum;

	/**
	 * The verify code and old number stay null here, so this form only suits an operation that
	 * sends just the number.
	 */
	public VerifyMobileTask(Context context, String MobileNum, int opertype) {
		super(context);
		this.context = context;
		this.jjApp = (BBSApplication) ((Activity) context).getApplication();
		this.mobile = MobileNum;
		this.opertype = opertype;
	}

	public VerifyMobileTask(Context context, String MobileNum,
			String verifycode, int opertype) {
		super(context);
		this.context = context;
		this.jjApp = (BBSApplication) ((Activity) context).getApplication();
		this.mobile = MobileNum;
		this.verifycode = verifycode;
		this.opertype = opertype;
	}

	/**
	 * Only this constructor sets oldNum, which the change operation (opertype 2) sends to the
	 * server.
	 */
	public VerifyMobileTask(Context context, String oldNum, String MobileNum,
			String verifycode, int opertype) {
		super(context);
		this.context = context;
		this.oldNum = oldNum;
		this.jjApp = (BBSApplication) ((Activity) context).getApplication();
		this.mobile = MobileNum;
		this.verifycode = verifycode;
		this.opertype = opertype;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showLoadingDialog();
	}

	@Override
	public void onAfterDoInBackgroup(CommonResultInfo result) {
		dismissLoadingDialog();
		if (result != null) {
			showToast(result.getMsg());
			// A success for bind or change saves the number and closes the screen. A success for
			// unbind only broadcasts.
			if (result.getResult() == 1) {
				// 绑定成功
				if (opertype == 1 || opertype == 2) {
					// The stored number is result.getData(), saved under the user's uid and set as
					// both the mobile and the true mobile.
					jjApp.getPrefsManager().setUserBindedMobile(jjApp.getUser_2().getUid(), result.getData()); // 保存本地手机号
					jjApp.getUser_2().setMobile(result.getData());
					jjApp.getUser_2().setTrueMobile(result.getData());
					((Activity) context).finish();
				}
				// 发送消息
				context.sendBroadcast(new Intent(ActionCode.INTENT_ACTION_BIND_MOBILE_STATUS_CHANGE));
			}
		} else {
			showToast(R.string.neterror);
		}
	}

	@Override
	public CommonResultInfo onDoInBackgroup() {
		try {
			switch (opertype) {
			case 0: // 解绑手机号
				result = jjApp.getApi().unbindMobile(mobile);
				break;
			case 1: // 绑定
				result = jjApp.getApi().validateCode2BindMobile(mobile,verifycode);
				break;
			case 2: // 修改
				result = jjApp.getApi().ChangeBindMobile(oldNum, mobile,verifycode);
				break;
			}
		} catch (HtppApiException e) {
			e.printStackTrace();
		} catch (NetworkUnavailableException e) {
			e.printStackTrace();
		} catch (HttpParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onParseError() {
		showToast(R.string.httperror);
		super.onParseError();
	}

	@Override
	protected void onNetworkUnavailable() {
		showToast(R.string.neterror);
		super.onNetworkUnavailable();
	}

	@Override
	protected void onHttpRequestError() {
		showToast(R.string.httperror);
		super.onHttpRequestError();
	}

	/**
	 * These overrides use this class's own context with no null check, unlike the ones in
	 * CommonTask.
	 */
	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
