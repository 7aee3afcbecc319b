/*
 * Sets up and drives the app's XMPP client session. The constructor stores the callback activity
 * name and app icon in the private "im_client" preferences, builds the heartbeat broadcast, and
 * creates the static XmppManager that other code reaches through getXmppManager. start registers
 * HeartbeatReceiver, sets a repeating wake-up alarm that broadcasts ACTION_HEARTBEAT, and logs in
 * on a new thread. stop cancels the alarm, unregisters the receiver and disconnects. Creating
 * another IMManager replaces the static XmppManager.
 */
package com.jalrarix.im.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.jalrarix.core.R;
import com.jalrarix.im.client.dto.AudioData;
import com.jalrarix.im.client.exception.IMManagerNotInitException;
import com.jalrarix.im.client.receiver.HeartbeatReceiver;

/**
 * The IM client as its caller sets it up: the server, the action that received messages are broadcast to, the app's
 * root activity and the activity a notification opens; start(user, password) logs in and keeps the link alive.
 */
public class IMManager {
	/**
	 * The alarm broadcasts this action, and start registers heartbeatReceiver for it.
	 */
	public static final String ACTION_HEARTBEAT = "com.jalrarix.im.client.HEARTBEAT";
	/**
	 * These four keys are read from the "im_client" preferences with a default of true, so a
	 * missing key means the feature is on.
	 */
	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";
	public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
	public static final String SETTINGS_VIBRATE_ENABLED = "SETTINGS_VIBRATE_ENABLED";
	public static final String SETTINGS_BROADCAST_ENABLED = "SETTINGS_BROADCAST_ENABLED";
	/**
	 * 60,000 ms between alarms; the first alarm fires one interval after start.
	 */
	private static final long HEARTBEAT_INTERVAL = 60 * 1000;

	/**
	 * Static and shared; it holds the manager of the most recently constructed IMManager.
	 */
	private static XmppManager xmppManager;

	private final Context context;
	private final SharedPreferences sharedPrefs;
	private final String callbackBrocastAction;
	private final String rootActivity;
	private final HeartbeatReceiver heartbeatReceiver;
	private final PendingIntent heartbeatIntent;
	private String username;
	private String password;

	public IMManager(Context context, String host, int port, String domain, String callbackBrocastAction,
			Class<?> rootActivity, Class<?> callbackActivity) {
		// The application context is kept so the stored context and the registered receiver don't
		// hold on to the caller's activity.
		this.context = context.getApplicationContext();
		this.callbackBrocastAction = callbackBrocastAction;
		this.rootActivity = rootActivity.getName();
		sharedPrefs = this.context.getSharedPreferences("im_client", Context.MODE_PRIVATE);
		// commit writes synchronously, so the name and icon are stored before the constructor
		// returns. getCallbackActivityClassName reads the name back.
		sharedPrefs.edit().putString("CALLBACK_ACTIVITY_CLASS_NAME", callbackActivity.getName())
				.putInt("NOTIFICATION_ICON", this.context.getApplicationInfo().icon).commit();
		heartbeatReceiver = new HeartbeatReceiver(this);
		// setPackage limits the broadcast to this app. start and stop use this same PendingIntent,
		// so stop cancels exactly the alarm that start set.
		heartbeatIntent = PendingIntent.getBroadcast(this.context, 0,
				new Intent(ACTION_HEARTBEAT).setPackage(this.context.getPackageName()), 0);
		xmppManager = new XmppManager(this, host, port, domain);
	}

	public static XmppManager getXmppManager() {
		if (xmppManager == null) {
			// Unchecked, so callers get no compile-time reminder to construct IMManager first.
			throw new IMManagerNotInitException("IMManager has not been created");
		}
		return xmppManager;
	}

	/** Logs the user in (in the background) and starts the heartbeat alarm that checks the link every minute. */
	public void start(String username, String password) {
		this.username = username;
		this.password = password;
		// Clears the flag from an earlier stop; otherwise XmppManager.login would return without
		// connecting.
		xmppManager.stopped = false;
		// The receiver is registered before the alarm is set, so the first broadcast has a
		// receiver.
		context.registerReceiver(heartbeatReceiver, new IntentFilter(ACTION_HEARTBEAT));
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device for each heartbeat.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEARTBEAT_INTERVAL,
				HEARTBEAT_INTERVAL, heartbeatIntent);
		// login blocks on the network, and Android forbids network calls on the main thread.
		new Thread() {
			@Override
			public void run() {
				login();
			}
		}.start();
	}

	/** Stops the heartbeat and closes the link. */
	public void stop() {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(heartbeatIntent);
		// Throws IllegalArgumentException if the receiver isn't registered, so stop must follow
		// start.
		context.unregisterReceiver(heartbeatReceiver);
		// Set before disconnect. disconnect waits for a running synchronized login, and a login
		// still waiting for the lock sees the flag and returns without connecting.
		xmppManager.stopped = true;
		xmppManager.disconnect();
	}

	/** Connects and logs in anew (blocking). */
	public void login() {
		// Uses the credentials saved by start, which are null before start runs.
		xmppManager.login(username, password);
	}

	/** Pings the server (blocking): false when the link is lost. */
	public boolean sendHeartBeatPkg() {
		// Also returns false when there is no connection.
		return xmppManager.ping();
	}

	public Context getContext() {
		return context;
	}

	public SharedPreferences getSharedPrefs() {
		return sharedPrefs;
	}

	public boolean isNotificationEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_NOTIFICATION_ENABLED, true);
	}

	public boolean isNotificationSoundEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_SOUND_ENABLED, true);
	}

	public boolean isNotificationVibrateEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_VIBRATE_ENABLED, true);
	}

	public boolean isNotificationBroadcastEnabled() {
		return sharedPrefs.getBoolean(SETTINGS_BROADCAST_ENABLED, true);
	}

	public String getCallbackBrocastAction() {
		return callbackBrocastAction;
	}

	public String getRootActivity() {
		return rootActivity;
	}

	public String getCallbackActivityClassName() {
		// Returns "" only if the key is missing; the constructor always writes it.
		return sharedPrefs.getString("CALLBACK_ACTIVITY_CLASS_NAME", "");
	}

	public String getAppName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** Plays the new-message sound (AudioData.AUDIO_MESSAGE2 = R.raw.msg2) when sound is enabled. */
	public void playSound(int audio) {
		// Only AUDIO_MESSAGE2 plays; any other code returns silently.
		if (audio != AudioData.AUDIO_MESSAGE2 || !isNotificationSoundEnabled()) {
			return;
		}
		// MediaPlayer.create returns null when it fails, so the player is checked before use.
		MediaPlayer player = MediaPlayer.create(context, R.raw.msg2);
		if (player != null) {
			// No reference to the player is kept, so it is released when playback completes.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
