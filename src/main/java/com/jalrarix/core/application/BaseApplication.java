/*
 * Application base that the rest of the core reaches through the app context. onCreate must run
 * before AppCore is used. The disk cache is built lazily on first request, and the first-run and
 * push flags live in a private preferences file that each call reopens by name.
 */
package com.jalrarix.core.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.HttpAPIAdapter;
import com.jalrarix.core.util.store.DiskCache;

import java.io.File;

/** Base of the app's Application: API client, disk cache, screen metrics, first-run and push flags. */
public abstract class BaseApplication<T extends HttpAPIAdapter> extends Application {
    private static final String PREFS = "core_app";
    private static final String KEY_FIRST = "is_first";
    private static final String KEY_PUSH = "enable_push";

    public CorePreferences AppCore;
    private DiskCache diskCache;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here rather than in a constructor because the Application context is only ready once
        // onCreate runs.
        AppCore = CorePreferences.getInstance(this);
    }

    public abstract T getApi();

    /**
     * Synchronized so two threads asking at once share one DiskCache. It lives in a "cache" folder
     * under the app's external-storage folder, which getAppSDPath creates if it is missing.
     */
    public synchronized DiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new DiskCache(new File(CorePreferences.getAppSDPath(), "cache"));
        }
        return diskCache;
    }

    public DisplayMetrics getMetrics() {
        return getResources().getDisplayMetrics();
    }

    /** True until setFirst(false) is called (the first run's guide). */
    public boolean isFirst() {
        // Both flags default when never written: first-run to true, push to false.
        return flags().getBoolean(KEY_FIRST, true);
    }

    public void setFirst(boolean first) {
        // commit writes synchronously, so the new value holds even if the process ends right
        // after.
        flags().edit().putBoolean(KEY_FIRST, first).commit();
    }

    public void enablePushNotification(boolean enable) {
        flags().edit().putBoolean(KEY_PUSH, enable).commit();
    }

    public boolean isEnablePushNotification() {
        return flags().getBoolean(KEY_PUSH, false);
    }

    private SharedPreferences flags() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
