/*
 * Groups the app's CommonTask subclasses. Each one makes a single API call through the
 * application's API object in onDoInBackgroup, then acts on the result in onAfterDoInBackgroup.
 * That may mean showing a toast, replacing the app's user, or broadcasting intents such as
 * ACTION_USER_UPDATE so other screens can refresh. Most of them show the loading dialog in
 * onPreExecute and dismiss it when the result arrives. Several cast the context to Activity, so
 * those must be built with an Activity.
 */
package com.jalrarix.bbs.v4.common.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.model.AlipayModel;
import com.jalrarix.bbs.model.MyOrderInfo;
import com.jalrarix.bbs.model.Unread;
import com.jalrarix.bbs.v4.common.BBSApplication;
import com.jalrarix.bbs.v4.common.BroadcastCenter;
import com.jalrarix.bbs.v4.common.alipay.AlipayController;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.bbs.v4.ui.util.StringUtil;
import com.jalrarix.bbs.v4.util.TelUtil;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.MD5Util;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.core.util.ActivityUtil;
import com.jalrarix.core.util.ImageLoaderUtil;

import java.io.IOException;

import org.json.JSONException;

/**
 * app专用的task
 * 
 */
public class AppTasks {

	/**
	 * Returns the application singleton on every call, so the tasks share one API object and one
	 * user state.
	 */
	public static BBSApplication getApp() {
		return BBSApplication.getInstance();
	}

	/**
	 * Checks that an order can still be paid, fetches its payment parameters, and then starts the
	 * Alipay client payment with the order number, goods name, title and total price.
	 */
	public static class GetAlipayParamTask extends CommonTask<AlipayModel> {
		String o_id;
		String o_no;
		String g_name;
		String g_title;
		String total_price;
		AlipayController.PayCallBack payCallBack;

		/**
		 * This default text is shown when the expiry check passes but getPayInfo returns null. A
		 * failed check replaces it with the server message, or with a network error text if there
		 * was no response at all.
		 */
		private String message = "无法获取支付信息";

		public GetAlipayParamTask(Context context, String o_id, String o_no, String g_name,
				String g_title, String total_price, AlipayController.PayCallBack payCallBack) {
			super(context);
			this.o_id = o_id;
			this.o_no = o_no;
			this.g_name = g_name;
			this.g_title = g_title;
			this.total_price = total_price;
			this.payCallBack = payCallBack;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		public AlipayModel onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException {
			CommonResultInfo result = AppTasks.getApp().getApi().checkPayExpires(o_id);
			AlipayModel alipayModel = null;
			// Only result code 1 from the expiry check leads to the second request. Any other code
			// skips it and returns null.
			if (result != null && result.getResult() == 1) {
				alipayModel = AppTasks.getApp().getApi().getPayInfo(o_id);
			} else {
				message = result == null ? "网络错误" : result.getMsg();
			}
			return alipayModel;
		}

		@Override
		public void onAfterDoInBackgroup(AlipayModel result) {
			dismissLoadingDialog();
			if (result != null) {
				// getContext must be an Activity here, because both the controller and clientPay
				// take one.
				AlipayController alipayController = new AlipayController((Activity) getContext(),
						result, payCallBack);
				alipayController.clientPay((Activity) getContext(), o_no, g_name, g_title,
						total_price);
			} else {
				// This branch also runs when the loading dialog is cancelled, because CommonTask
				// then calls this method with null.
				showToast(message);
			}
		}

	}

	public static class PayResultTask extends CommonTask<CommonResultInfo> {
		String o_id;
		String o_no;

		public PayResultTask(Context context, String o_id, String o_no) {
			super(context);
			// The id sent to payResult is not the raw order id but the first six characters of its
			// MD5 code.
			this.o_id = MD5Util.GetMD5Code(o_id).substring(0, 6);
			this.o_no = o_no;
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			return AppTasks.getApp().getApi().payResult(o_id, o_no);
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			if (result == null) {
				showToast("获取支付结果失败");
			} else {
				showToast(result.getMsg());
			}
		}

	}

	/**
	 * Fetches the customer-service phone number. A non-empty number is handed to TelUtil together
	 * with the Activity; an empty one shows a retry toast.
	 */
	public static class CSTask extends CommonTask<String> {

		public CSTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在获取客服电话……");
		}

		@Override
		public void onAfterDoInBackgroup(String result) {
			if (StringUtil.isNullOrEmpty(result)) {
				showToast("无法获取客服电话，请稍后再试");
			} else {
				TelUtil.getCallIntent(result, (Activity) getContext());
			}
			dismissLoadingDialog();
		}

		@Override
		public String onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException {
			return getApp().getApi().getCSPhone();
		}

	}

	public static class ToDoTask extends CommonTask<CommonResultInfo> {
		private int todo;
		private String oid;

		public ToDoTask(Context context, int todo, String oid) {
			super(context);
			this.todo = todo;
			this.oid = oid;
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
				ActivityUtil.showToast(getContext(), result.getMsg());
				// Any non-null response, whatever its result code, shows the server message and
				// broadcasts ACTION_USER_UPDATE.
				getContext().sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
			} else {
				ActivityUtil.showToast(getContext(), "网络错误");
			}

		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException {
			CommonResultInfo result = null;
			switch (todo) {
			case MyOrderInfo.TODO_CANCEL: // 取消订单
				result = getApp().getApi().cancelOrder(oid);
				break;
			case MyOrderInfo.TODO_REFUND: // 申请退款
				result = getApp().getApi().applyRefund(oid);
				break;
			case MyOrderInfo.TODO_CONFIRM: // 确认收货
				result = getApp().getApi().confirmReceipt(oid);
				break;
			default:
				break;
			}
			return result;
		}
	}

	/**
	 * Asks the server whether posting in the given forum is allowed and reports a boolean to the
	 * listener.
	 */
	public static class CheckForumCanPost extends CommonTask<String> {

		private Forum forum;

		public CheckForumCanPost(Context context, Forum forum, OnCheckListener listener) {
			super(context);
			this.forum = forum;
			this.listener = listener;
		}

		public interface OnCheckListener {
			public void onChecked(boolean canPost);
		}

		private OnCheckListener listener;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onAfterDoInBackgroup(String result) {
			boolean canPost = false;
			if (result == null) {
				Toast.makeText(getContext(), R.string.neterror, Toast.LENGTH_SHORT).show();
			} else {
				// Only the exact string "1" allows posting. Any other non-null answer shows the
				// forbidden toast.
				if ("1".equals(result)) {
					canPost = true;
				} else {
					Toast.makeText(getContext(), R.string.post_forum_forbid, Toast.LENGTH_SHORT)
							.show();
				}
			}

			// The listener is called in every case, with false on a null result or a refusal, so
			// callers always get an answer.
			if (listener != null) {
				listener.onChecked(canPost);
			}
		}

		@Override
		public String onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException, IllegalAccessException,
				InstantiationException {
			return getApp().getApi().getForumCanPost(forum.getFid());
		}

	}

	/**
	 * Toggles whether the user has the forum as a favorite, then updates the button image and the
	 * forum object.
	 */
	public static class FavTask extends CommonTask<CommonResultInfo> {

		private Forum forum;
		private View btnFav;

		public FavTask(Context context, Forum forum, View btnFav) {
			super(context);
			this.forum = forum;
			this.btnFav = btnFav;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		public void onAfterDoInBackgroup(CommonResultInfo result) {
			dismissLoadingDialog();
			if (result == null) {
				Toast.makeText(getApp(), R.string.neterror, Toast.LENGTH_SHORT).show();
			} else {
				if (result.getResult() == 1) {
					// The local flag flips only after the server reports 1. For example, isfav 1
					// sends "delete", becomes 0 on success, and the button switches to
					// v4_forum_fav.
					forum.setIsfav(forum.getIsfav() == 1 ? 0 : 1);
					btnFav.setBackgroundResource(forum.getIsfav() == 1 ? R.drawable.v4_forum_faved
							: R.drawable.v4_forum_fav);
					// ACTION_FAV is broadcast only on success, while the server message is toasted
					// for any non-null response.
					getApp().sendBroadcast(new Intent(BroadcastCenter.ACTION_FAV));
				}
				Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException,
				HtppApiException, HttpParseException, JSONException, IOException,
				IllegalAccessException, InstantiationException {
			// The action is chosen from the current local flag, so that flag must match the server
			// for the toggle to go the right way.
			return getApp().getApi().updateUserFavForum(forum.getFid(),
					forum.getIsfav() == 1 ? "delete" : "add");
		}

	}

	/**
	 * Converts an HTML string to a Spanned off the UI thread and sets it on the TextView, scaling
	 * images to the view's width.
	 */
	public static class HtmlTask extends CommonTask<Spanned> {

		Context context;
		TextView tv;
		String html;

		public HtmlTask(Context context, TextView tv, String html) {
			super(context);
			this.context = context;
			this.tv = tv;
			this.html = html;
		}

		@Override
		public void onAfterDoInBackgroup(Spanned result) {
			if (tv != null) {
				tv.setText(result);
			}

		}

		@Override
		public Spanned onDoInBackgroup() {
			// Html.fromHtml calls imageGetter for each image during parsing, so the bitmap loading
			// below also runs on the background thread.
			return Html.fromHtml(html, imageGetter, null);
		}

		// 按TextView宽度等比缩放图片
		Html.ImageGetter imageGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable d = new BitmapDrawable(context.getResources(), ImageLoaderUtil
						.getInstance().loadBitmap(source));

				// This uses the measured width, so the TextView must already be laid out, or the
				// image gets zero width and height.
				int width = tv.getMeasuredWidth();
				// Height keeps the image's aspect ratio: a 200x100 bitmap in a 600-pixel-wide view
				// gets 600 * 100 / 200 = 300.
				int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();

				d.setBounds(0, 0, width, height);
				return d;
			}
		};

	}

	/**
	 * Fetches unread message and notice counts and broadcasts them as the "unread" extra of
	 * ACTION_UNREAD.
	 */
	public static class UnreadTask extends CommonTask<Unread> {
		public UnreadTask(Context context) {
			super(context);
		}

		@Override
		public void onAfterDoInBackgroup(Unread result) {
			// The broadcast is sent even when the result is null, so receivers must handle a
			// missing extra.
			Intent i = new Intent(BroadcastCenter.ACTION_UNREAD);
			i.putExtra("unread", result);
			getContext().sendBroadcast(i);
		}

		@Override
		public Unread onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException, IllegalAccessException,
				InstantiationException {
			return getApp().getApi().getUnreadMsgAndNotice();

		}
	}

	/**
	 * Logs out on the server and then always clears the local session, whatever the server
	 * answers.
	 */
	public static class LogoutTask extends CommonTask<String> {
		public LogoutTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在登出……");
		}

		@Override
		public void onAfterDoInBackgroup(String respResult) {
			dismissLoadingDialog();
			// The server answer "1" only decides which log line is written. The local logout below
			// happens either way.
			if ("1".equals(respResult)) {
				CorePreferences.DEBUG("clientLogout success!");
			} else {
				CorePreferences.ERROR("clientLogout fail!");
			}
			// An empty User replaces the current one before the two broadcasts, so receivers see
			// the logged-out state.
			AppTasks.getApp().setUser(new User());
			AppTasks.getApp().sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
			AppTasks.getApp().sendBroadcast(new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT_ACCOUNT));
			((Activity) getContext()).finish();
		}

		@Override
		public String onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException, IllegalAccessException,
				InstantiationException {
			return AppTasks.getApp().getApi().clientLogout();
		}
	}

	/**
	 * Logs in with a username and password. When doInBackground is true, the loading dialog and
	 * the closing of the Activity are skipped, but toasts are still shown.
	 */
	public static class LoginTask extends CommonTask<User> {
		private String username, password;
		private boolean doInBackground;

		public LoginTask(Context context, String username, String password, boolean doInBackground) {
			super(context);
			this.username = username;
			this.password = password;
			this.doInBackground = doInBackground;
		}

		@Override
		protected void onPreExecute() {
			if (!doInBackground) {
				showLoadingDialog("正在登录……");
			}
		}

		@Override
		public void onAfterDoInBackgroup(User user) {
			if (!doInBackground) {
				dismissLoadingDialog();
			}
			// Result 1 means success, 0 means wrong credentials, and anything else, including
			// null, gets the network-error toast.
			if (user != null && 1 == user.getResult()) {
				AppTasks.getApp().logIn(user);
				if (!doInBackground) {
					((Activity) getContext()).finish();
				}
			} else if (user != null && user.getResult() == 0) {
				Toast.makeText(getContext(), "您的账户或密码错误", Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getContext(), "网络错误，请检查网络设置后重新登录",
						Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public User onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException {
			return AppTasks.getApp().getApi().clientLogin(username, password);
		}
	}

	/**
	 * Reloads the current user's info, stores it as the app's user and broadcasts
	 * ACTION_USER_UPDATE.
	 */
	public static class GetUserInfoTask extends CommonTask<User> {

		public GetUserInfoTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在更新用户信息……");
		}

		@Override
		public void onAfterDoInBackgroup(User result) {
			dismissLoadingDialog();
			if (result != null) {
				AppTasks.getApp().setUser(result);
				getContext().sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
			} else {
				showToast(R.string.neterror);
			}
		}

		@Override
		public User onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
				HttpParseException, JSONException, IOException, IllegalAccessException,
				InstantiationException {
			return AppTasks.getApp().getApi().getUserInfo();
		}
	}

}
