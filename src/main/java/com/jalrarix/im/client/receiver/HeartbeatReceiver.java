/*
 * Keeps an IM session alive on each broadcast. It takes a partial wake lock, then, if the network
 * is available, a new thread sends a heartbeat, logging in again when the connection is down or
 * the heartbeat fails. That thread ends by posting WAKE_LOCK_CLOSE so the handler releases the
 * lock; with no network the lock is released at once. The shared wakeLock field is null whenever
 * no lock is held.
 */
package com.jalrarix.im.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.jalrarix.im.client.IMManager;
import com.jalrarix.im.client.util.LogUtil;
import com.jalrarix.im.client.util.NetworkUtil;

public class HeartbeatReceiver extends BroadcastReceiver {
	private static final String LOGTAG = LogUtil.makeLogTag(HeartbeatReceiver.class);
	private IMManager imManager;
	
	public HeartbeatReceiver(IMManager im) {
		this.imManager = im;
	}

	private PowerManager.WakeLock wakeLock;
	public static final int WAKE_LOCK_OPEN = 1;
	public static final int WAKE_LOCK_CLOSE = 2;
	private Handler wakeLockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WAKE_LOCK_OPEN) {
				acquireWakeLock();
			} else if (msg.what == WAKE_LOCK_CLOSE) {
				releaseWakeLock();
			}
		}
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(LOGTAG, "HeartbeatReceiver.onReceive...");
		
		// Taken before the network check so the device stays awake until the worker thread has
		// finished sending or logging in.
		acquireWakeLock();
		if (NetworkUtil.isNetworkAvailable(imManager.getContext())) {
			Thread t = new Thread() {
				@Override
				public void run() {
					if (IMManager.getXmppManager().isConnected()) {
						boolean isSuccess = imManager.sendHeartBeatPkg();
						Log.i(LOGTAG, "HeartbeatReceiver.sendHeartBeatPkg..." + isSuccess);
						if(!isSuccess  ) {
							//login
							imManager.login();
						}
					} else {
						Log.i(LOGTAG, "HeartbeatReceiver.login...");
						imManager.login();
					}
					wakeLockHandler.sendEmptyMessage(WAKE_LOCK_CLOSE);
				}
			};
			t.start();

		} else {
			Log.i(LOGTAG, "HeartbeatReceiver. Network  Is UnAvailable...,re heart\u2014beat at next min");
			releaseWakeLock();
		}
	}
	
	public void releaseWakeLock() {
        if( wakeLock != null && wakeLock.isHeld() ) {
            // Clearing the field lets the next acquireWakeLock create a fresh lock.
            wakeLock.release(); wakeLock = null;
        }
    }

    public void acquireWakeLock() {
        // Skips when a lock already exists, so overlapping broadcasts share one lock instead of
        // stacking them.
        if( wakeLock == null ) {
            PowerManager pm = (PowerManager) imManager.getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName() );
            wakeLock.acquire();
        }
    }	
}
