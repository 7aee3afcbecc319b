/*
 * Single application object that builds the preferences wrapper, the HTTP API and the preference
 * and content managers in onCreate, then sets up the image loader; screens reach them through the
 * static getInstance(). It keeps the current user in memory, and a non-empty uid means logged in;
 * logIn both stores the user and broadcasts the change. It also hands out a per-install device id
 * kept in the preferences, starts and stops push, and empties the app's cache folders.
 */
package com.jalrarix.bbs.v4.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.jalrarix.bbs.model.LoadingImage;
import com.jalrarix.bbs.v4.common.api.BBSHttpApi;
import com.jalrarix.bbs.v4.common.managers.BBSContentsManager;
import com.jalrarix.bbs.v4.common.managers.PrefsManager;
import com.jalrarix.bbs.v4.common.model.User;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.application.BaseApplication;
import com.jalrarix.core.bean.VersionInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.helper.PackageHelper;
import com.jalrarix.core.util.store.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.UUID;

/** The app: API client, preferences, the current user and device, push and caches. */
public class BBSApplication extends BaseApplication<BBSHttpApi> {
    private static final String BAIDU_PUSH_API_KEY = "YOUR_BAIDU_PUSH_API_KEY";
    private static final String KEY_DEVICE_ID = "device_id";
    /**
     * Null until onCreate runs.
     */
    private static BBSApplication instance;

    private SharedPreferencesUtil sharedPrefsUtil;
    private BBSHttpApi api;
    private PrefsManager prefsManager;
    private BBSContentsManager bbsContentsManager;
    /**
     * Starts as an empty User, so getUser_2 and isLogin work before any login without a null
     * check.
     */
    private User user = new User();
    private LoadingImage loadingImage;
    private String version;

    public static BBSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so that getInstance() already returns this app while
        // BaseApplication.onCreate runs.
        instance = this;
        super.onCreate();
        VersionInfo current = PackageHelper.getCurrentVersion(this);
        // An empty name is used when the current version cannot be read.
        version = current == null ? "" : current.versionName;
        // The preferences wrapper is built first because the API and PrefsManager are both built
        // on it.
        sharedPrefsUtil = new SharedPreferencesUtil(PreferenceManager.getDefaultSharedPreferences(this));
        api = new BBSHttpApi(sharedPrefsUtil, this);
        prefsManager = PrefsManager.getInstance(sharedPrefsUtil);
        bbsContentsManager = BBSContentsManager.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    @Override
    public BBSHttpApi getApi() {
        return api;
    }

    public PrefsManager getPrefsManager() {
        return prefsManager;
    }

    public BBSContentsManager getBbsContentsManager() {
        return bbsContentsManager;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPrefsUtil.getSharedPreferences();
    }

    /** The current user; a new User() (no uid) when logged out. (getUser() would clash with Context.getUser().) */
    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** Makes the user the current one, keeps their bound mobile and tells the screens (action_user_update, LOGGED_IN). */
    public void logIn(User user) {
        // The user is set before the broadcasts, so receivers that read getUser_2() already get
        // the new one.
        setUser(user);
        prefsManager.setUserBindedMobile(user.getUid(), user.getTrueMobile());
        sendBroadcast(new Intent(BroadcastCenter.ACTION_USER_UPDATE));
        sendBroadcast(new Intent(ActionTag.INTENT_ACTION_LOGGED_IN));
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(user.getUid());
    }

    public boolean isBindPhone() {
        // Reads the mobile that logIn stored under the current uid; an empty or absent value means
        // not bound.
        return !TextUtils.isEmpty(prefsManager.getUserBindedMobile(user.getUid()));
    }

    /** The current city in lower case ("nj"); the API token uses it in upper case. */
    public String getCityName() {
        return prefsManager.getCityId().toLowerCase();
    }

    public String getVersion() {
        return version;
    }

    /** An id made on the first run and kept for this install. (getDeviceId() would clash with Context.getDeviceId().) */
    public synchronized String getDeviceId_2() {
        // The method is synchronized so that two first calls cannot each create and store a
        // different UUID; after the first run the stored id is returned.
        String id = sharedPrefsUtil.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sharedPrefsUtil.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public float getDensity() {
        return getMetrics().density;
    }

    public LoadingImage getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(LoadingImage loadingImage) {
        this.loadingImage = loadingImage;
    }

    public void startBaiduPush() {
        PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, BAIDU_PUSH_API_KEY);
    }

    public void stopBaiduPush() {
        PushManager.stopWork(this);
    }

    /** Deletes the files of the app's cache folders and of its folder on external storage. */
    public void cleanAllFile() {
        deleteContents(getCacheDir());
        deleteContents(getExternalCacheDir());
        deleteContents(new File(CorePreferences.getAppSDPath()));
    }

    private static void deleteContents(File dir) {
        // A null dir, or a path whose listFiles gives null, does nothing; the top folder itself is
        // never deleted, only what it holds.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // A child is emptied before its own delete because File.delete fails on a
                // directory that still has entries.
                deleteContents(f);
                f.delete();
            }
        }
    }
}
