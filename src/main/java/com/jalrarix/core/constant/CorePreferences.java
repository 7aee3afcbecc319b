/*
 * Lazily creates one shared instance that reads the analytics channel from the manifest meta-data
 * into a CoreConfig. Static helpers log under one tag and build folder paths under a fixed
 * directory on external storage, creating each folder on demand. Every path getter goes through
 * dir, so asking for a path may create folders.
 */
package com.jalrarix.core.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/** Core logging, the app's folders on external storage, and the app's configuration. */
public class CorePreferences {
    private static final String TAG = "core";
    private static final String APP_DIR = "njbbs";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CorePreferences instance;
    private CoreConfig coreConfig;

    private CorePreferences(Context context) {
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get("ANALYSE_CHANNEL") != null) {
                // String.valueOf turns a meta-data value that Android parsed as a number back into
                // text.
                channel = String.valueOf(meta.get("ANALYSE_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            ERROR(e);
        }
        // A missing package, missing meta-data or missing key all leave the channel as an empty
        // string rather than null.
        coreConfig = new CoreConfig(channel == null ? "" : channel);
    }

    public static synchronized CorePreferences getInstance(Context context) {
        if (instance == null) {
            // Only the application context is passed in, so an Activity handed to getInstance is
            // not what the constructor uses.
            instance = new CorePreferences(context.getApplicationContext());
        }
        return instance;
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static void DEBUG(String msg) {
        // String.valueOf makes a null message log as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void ERROR(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void ERROR(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void ERROR(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    /** The app's folder on external storage (created if missing). */
    public static String getAppSDPath() {
        return dir(new File(Environment.getExternalStorageDirectory(), APP_DIR));
    }

    public static String getAppTmpSDPath() {
        return dir(new File(getAppSDPath(), "tmp"));
    }

    public static String getAppDownloadSDPath() {
        return dir(new File(getAppSDPath(), "download"));
    }

    /**
     * mkdirs also creates missing parents, so the tmp and download folders work even on the very
     * first call.
     */
    private static String dir(File f) {
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }

    /** Settings the app declares in its manifest meta-data. */
    public static class CoreConfig {
        private final String analyseChannel;

        CoreConfig(String analyseChannel) {
            this.analyseChannel = analyseChannel;
        }

        public String getAnalyseChannel() {
            return analyseChannel;
        }
    }
}
