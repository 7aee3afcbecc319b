// Stand-in for the bulltip BulLog logger (not served by any registry): logs through android.util.Log.
package com.alaric.norris.aars.bulltip.bullog;

import android.util.Log;

public class BulLog {
    private static final String TAG = "BulLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg, String tag) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg, String tag) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
