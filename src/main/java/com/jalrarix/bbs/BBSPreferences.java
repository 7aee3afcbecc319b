/*
 * Static helpers that read and write the app's settings in a SharedPreferences the caller
 * supplies. Each getter falls back to a fixed default when its key is absent. Every setter writes
 * through commit(), so the value is on disk when the call returns, and the calling thread waits
 * until then. Login data, reading options, per-user bound mobile numbers and cached API answers
 * all share one store, which is why clear removes only keys with the two cache prefixes and leaves
 * the settings in place.
 */
package com.jalrarix.bbs;

import android.content.SharedPreferences;

/** Keys and defaults of the app's own settings, stored in the given SharedPreferences. */
public class BBSPreferences {
    private static final String REM_PASSWORD = "rem_password";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String POST_DNT_SHOW_IMG = "post_dnt_show_img";
    private static final String FONT_SIZE = "font_size";
    private static final String POST_HIDE_IMG = "post_hide_img";
    private static final String POST_SHOW_NUM = "post_show_num";
    /**
     * This is only a prefix: the user id completes the key, e.g. uid "42" gives
     * "binded_mobile_42", so each user keeps a separate number.
     */
    private static final String BINDED_MOBILE = "binded_mobile_";
    /** Cached API answers are stored under their query string (which starts with the method) or "apicache_". */
    private static final String API_CACHE = "method=";
    private static final String API_CACHE_2 = "apicache_";

    /**
     * Font size returned until setFontSize stores one; setDefalutValue writes this same value
     * back.
     */
    private static final float DEFAULT_FONT_SIZE = 16f;
    private static final int DEFAULT_POST_SHOW_NUM = 20;

    public static boolean getRemPassword(SharedPreferences sp) {
        return sp.getBoolean(REM_PASSWORD, false);
    }

    public static void setRemPassword(SharedPreferences sp, boolean rem) {
        // commit() writes synchronously and returns whether it succeeded; the result is dropped
        // here and in the other setters.
        sp.edit().putBoolean(REM_PASSWORD, rem).commit();
    }

    public static boolean getAutoLogin(SharedPreferences sp) {
        return sp.getBoolean(AUTO_LOGIN, false);
    }

    public static void setAutoLogin(SharedPreferences sp, boolean auto) {
        sp.edit().putBoolean(AUTO_LOGIN, auto).commit();
    }

    public static void setUserPass(SharedPreferences sp, String username, String password) {
        // Both strings go through one editor, so the username and password are committed together
        // in a single write.
        sp.edit().putString(USERNAME, username).putString(PASSWORD, password).commit();
    }

    public static String getUsername(SharedPreferences sp) {
        return sp.getString(USERNAME, "");
    }

    public static String getPassword(SharedPreferences sp) {
        return sp.getString(PASSWORD, "");
    }

    public static boolean getPostDntShowImg(SharedPreferences sp) {
        return sp.getBoolean(POST_DNT_SHOW_IMG, false);
    }

    /**
     * The argument is stored under the "don't show images" key, so passing true makes
     * getPostDntShowImg return true.
     */
    public static void setPostShowImg(SharedPreferences sp, boolean dntShow) {
        sp.edit().putBoolean(POST_DNT_SHOW_IMG, dntShow).commit();
    }

    public static float getFontSize(SharedPreferences sp) {
        return sp.getFloat(FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public static void setFontSize(SharedPreferences sp, float size) {
        sp.edit().putFloat(FONT_SIZE, size).commit();
    }

    public static boolean getPostHideImg(SharedPreferences sp) {
        return sp.getBoolean(POST_HIDE_IMG, false);
    }

    public static void setPostHideImg(SharedPreferences sp, boolean hide) {
        sp.edit().putBoolean(POST_HIDE_IMG, hide).commit();
    }

    public static int getPostShowNum(SharedPreferences sp) {
        return sp.getInt(POST_SHOW_NUM, DEFAULT_POST_SHOW_NUM);
    }

    /**
     * Writes the same key that getPostShowNum reads, so this sets the count that getPostShowNum
     * returns.
     */
    public static void setPostDntShowNum(SharedPreferences sp, int num) {
        sp.edit().putInt(POST_SHOW_NUM, num).commit();
    }

    /** Puts the reading settings back to their defaults. */
    public static boolean setDefalutValue(SharedPreferences sp) {
        // Login flags, credentials and bound mobiles are not touched; the four reading settings go
        // out in one commit, and the boolean reports whether it was written.
        return sp.edit().putBoolean(POST_DNT_SHOW_IMG, false).putFloat(FONT_SIZE, DEFAULT_FONT_SIZE)
                .putBoolean(POST_HIDE_IMG, false).putInt(POST_SHOW_NUM, DEFAULT_POST_SHOW_NUM).commit();
    }

    /** Removes the cached API answers. */
    public static boolean clear(SharedPreferences sp) {
        // One editor collects every removal, so the whole sweep lands in a single commit.
        SharedPreferences.Editor editor = sp.edit();
        // Removals are queued on the editor, not on the map being iterated, so the loop does not
        // change the collection it walks.
        for (String key : sp.getAll().keySet()) {
            // A key matches if it starts with either prefix, e.g. "method=..." or "apicache_...";
            // settings keys such as "font_size" start with neither and survive.
            if (key.startsWith(API_CACHE) || key.startsWith(API_CACHE_2)) {
                editor.remove(key);
            }
        }
        // Returns false if the write fails; when no cache keys exist, the commit still runs and
        // reports its result.
        return editor.commit();
    }

    public static void setUserBindedMobile(SharedPreferences sp, String uid, String mobile) {
        // The key is the prefix plus uid by string concatenation, so a null uid yields the key
        // "binded_mobile_null".
        sp.edit().putString(BINDED_MOBILE + uid, mobile).commit();
    }

    public static String getUserBindedMobile(SharedPreferences sp, String uid) {
        return sp.getString(BINDED_MOBILE + uid, "");
    }
}
