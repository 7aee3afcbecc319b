/*
 * Reads the active network from ConnectivityManager. Both checks give false when the service is
 * missing or no network is active.
 */
package com.jalrarix.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state of the device. */
public class DeviceUtil {

    public static boolean isNetConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        // This is true only when the active network is Wi-Fi. A connected Wi-Fi that is not the
        // active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
