/*
 * Reports whether the device has a network connection by delegating to DeviceUtil.isNetConnect.
 */
package com.jalrarix.im.client.util;

import android.content.Context;

import com.jalrarix.core.util.DeviceUtil;

public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return DeviceUtil.isNetConnect(context);
	}
}
