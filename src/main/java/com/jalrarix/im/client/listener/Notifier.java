/*
 * Builds and posts status-bar notifications for incoming messages, taking its on/off, sound,
 * vibration and icon settings from IMManager and the shared preferences. Two static unread
 * counters, shared by every instance, are each tied to a fixed notification id, so each new post
 * replaces the earlier one of its kind with a higher count. Message data that matches the ###
 * pattern counts as a circle message; anything else counts as personal.
 */
package com.jalrarix.im.client.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.jalrarix.core.R;
import com.jalrarix.im.client.XmppManager;
import com.jalrarix.im.client.dto.NotificationData;
import com.jalrarix.im.client.util.LogUtil;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When a message arrives for the user, the Notifier is responsible for notifying
 * the user.
 */
public class Notifier {

	private static final String LOGTAG = LogUtil.makeLogTag(Notifier.class);

	/**
	 * Seeded once and shared, it supplies the request codes for the PendingIntents.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	
	/**
	 * Key names and the action used by MessagePacketListener for its circle broadcasts.
	 */
	public static final String MESSAGE_TYPE = "message_type";
	
	public static final String MSG_FROM = "msg_from";
	
	public static final String CIRCLE_NEW_MSG = "circle_new_msg";
	
	public static final String CIRCLE_MSG = "circle_msg";
	
	/**
	 * Fixed ids: reusing 101 or 102 makes a new post replace the shown notification of that kind.
	 */
	public static int IM_PERSOAN = 101;
	/**
	 * The counters grow by one on each post; cancelNotify does not reset them.
	 */
	public static int IM_PERSOAN_UNRED = 0;
	public static int IM_CIRCLE = 102;
	public static int IM_CIRCLE_UNREAD = 0;
	/**
	 * Filled with the unread count and a source label, for example "你有3条来自圈子的消息".
	 */
	private String MESSAGE = "你有%1$s条来自%2$s的消息";

	private Context context;
	private SharedPreferences sharedPrefs;
	private NotificationManager notificationManager;

	private XmppManager xmppManager;

	public Notifier(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.sharedPrefs = xmppManager.getImManager().getSharedPrefs();
		this.context = xmppManager.getContext();
		this.notificationManager = (NotificationManager) xmppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(NotificationData notificationData) {
		Log.d(LOGTAG, "notify()...");

		// When notifications are disabled, nothing is posted and the counters stay unchanged.
		if (xmppManager.getImManager().isNotificationEnabled()) {
			Notification notification = new Notification();
			notification.icon = getNotificationIcon();
			notification.defaults = Notification.DEFAULT_LIGHTS;

			if (xmppManager.getImManager().isNotificationSoundEnabled()) {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.msg2);
			}

			if (xmppManager.getImManager().isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.when = System.currentTimeMillis();
			// The ticker is set before the message is replaced below, so it shows the caller's
			// text.
			notification.tickerText = notificationData.getMessage();

			// If the stored class name cannot be loaded, the exception is printed and cls stays
			// null.
			String classname = sharedPrefs.getString("CALLBACK_ACTIVITY_CLASS_NAME", "");
			Class<?> cls = null;
			try {
				cls = Class.forName(classname);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, cls);
			intent.putExtra("NOTIFICATION_DATA", notificationData);
			intent.putExtra("message_data_string", notificationData.getMessageData());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 随机请求码，使每个通知得到各自的 PendingIntent
			int pendingRequestCode = random.nextInt();
			PendingIntent pendingIntent = PendingIntent.getActivity(context, pendingRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// For example, "###joinCircle###x" is a circle message and "hello" is personal.
			if (isCircleMessage(notificationData.getMessageData())) {// 是圈子消息需另外处理
				IM_CIRCLE_UNREAD ++;
				// The third circle post in a process, for example, shows a count of 3.
				notificationData.setMessage(String.format(MESSAGE,""+IM_CIRCLE_UNREAD,"圈子"));
				notification.setLatestEventInfo(context, notificationData.getTitle(), notificationData.getMessage(), pendingIntent);
				notificationManager.notify(IM_CIRCLE, notification);// 跟个人消息不是同一个通知
			} else {
				IM_PERSOAN_UNRED ++;
				notificationData.setMessage(String.format(MESSAGE,""+IM_PERSOAN_UNRED,"个人"));
				notification.setLatestEventInfo(context, notificationData.getTitle(), notificationData.getMessage(), pendingIntent);
				notificationManager.notify(IM_PERSOAN, notification);
			}
		}
	}

	/**
	 * Clears only the personal notification; the circle one and both counters stay.
	 */
	public void cancelNotify() {
		notificationManager.cancel(IM_PERSOAN);
	}
	
	/** 判断是否圈子消息 */
	private boolean isCircleMessage(String message){
		String CIRCLE_IM_MARK = "###";
		// With matches(), the whole string must start with ### and contain another ### later:
		// "###a###" matches, "#a###" does not.
		String regEx = "^"+CIRCLE_IM_MARK+".*"+CIRCLE_IM_MARK+".*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(message);
		boolean match =  m.matches();
		return match;
	}

	private int getNotificationIcon() {
		// Reads the icon resource id from the preferences, or 0 if none is stored.
		return sharedPrefs.getInt("NOTIFICATION_ICON", 0);
	}
}
