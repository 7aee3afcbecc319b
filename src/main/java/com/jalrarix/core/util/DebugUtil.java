/*
 * Timing hooks whose bodies do nothing: beginMonitor always returns 0, and every endMonitor
 * overload, with or without a tag or start time, returns without effect.
 */
package com.jalrarix.core.util;

public class DebugUtil {
    private static final String TAG = "DebugUtil";
    public final static long beginMonitor() {
        return beginMonitor(TAG);
    }

    public final static long beginMonitor(String customTag) {
        return 0L;
    }

    public final static void endMonitor() {
        endMonitor(TAG);
    }

    public final static void endMonitor(String customTag) {
    }

    public final static void endMonitor(long beginMillis) {
        endMonitor(beginMillis, TAG);
    }

    public final static void endMonitor(long beginMillis, String customTag) {
    }
}
