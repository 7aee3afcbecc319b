/*
 * Tells whether a given activity is what the user sees from this app. The top running task is read
 * first, then this process must have foreground importance before its classes are compared.
 */
package com.jalrarix.im.client.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtil {
	/** True when this app's process is in the foreground and its top task starts with or shows the given activity class. */
	public static boolean isAppOnForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for only the most recent task, the one in front.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || !isProcessOnForeground(am)) {
			return false;
		}
		ActivityManager.RunningTaskInfo task = tasks.get(0);
		return className.equals(task.baseActivity.getClassName()) || className.equals(task.topActivity.getClassName());
	}

	private static boolean isProcessOnForeground(ActivityManager am) {
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches this process by pid; if it is not listed, the result is false.
				if (process.pid == android.os.Process.myPid()) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
