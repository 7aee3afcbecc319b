/*
 * Holds the broadcast action strings that components send and match on. The fields are mutable
 * statics read at use time. initTags rewrites every action except INTENT_ACTION_WEIXIN by
 * prepending a prefix, so it should run before any sender or receiver reads them.
 */
package com.jalrarix.core.action;

public class ActionTag {
	public static String INTENT_ACTION_CHANGE_TAB = "com.jalrarix.core.action.CHANGE_TAB";
	public static String INTENT_ACTION_LOGGED_OUT = "com.jalrarix.core.action.LOGGED_OUT";
	public static String INTENT_ACTION_LOGGED_OUT_ACCOUNT = "com.jalrarix.core.action.LOGGED_OUT_ACCOUNT";
	public static String INTENT_ACTION_LOGGED_IN = "com.jalrarix.core.action.LOGGED_IN";
	public static String INTENT_ACTION_CHANGE_CITY = "com.jalrarix.core.action.CHANGE_CITY";
	public static String INTENT_ACTION_CAPTURE_FINISH = "com.jalrarix.core.action.CAPTURE_FINISH";
	public static String INTENT_ACTION_REFRESH_USER_INFO = "com.jalrarix.core.action.REFRESH_USER_INFO";

	/**
	 * Not touched by initTags, so it keeps this value whatever prefix is set.
	 */
	public static String INTENT_ACTION_WEIXIN = "com.tencent.mm";

	/**
	 * With prefix "app", CHANGE_TAB becomes "app.com.jalrarix.core.action.CHANGE_TAB". An intent
	 * or filter built before this call keeps the old string and no longer matches.
	 */
	public static void initTags(String prefix) {
		INTENT_ACTION_CHANGE_TAB = prefix
				+ ".com.jalrarix.core.action.CHANGE_TAB";
		INTENT_ACTION_LOGGED_OUT = prefix
				+ ".com.jalrarix.core.action.LOGGED_OUT";
		INTENT_ACTION_LOGGED_OUT_ACCOUNT = prefix
				+ ".com.jalrarix.core.action.LOGGED_OUT_ACCOUNT";
		INTENT_ACTION_LOGGED_IN = prefix
				+ ".com.jalrarix.core.action.LOGGED_IN";
		INTENT_ACTION_CHANGE_CITY = prefix
				+ ".com.jalrarix.core.action.CHANGE_CITY";
		INTENT_ACTION_CAPTURE_FINISH = prefix
				+ ".com.jalrarix.core.action.CAPTURE_FINISH";
		INTENT_ACTION_REFRESH_USER_INFO = prefix
				+ ".com.jalrarix.core.action.REFRESH_USER_INFO";
	}
}
