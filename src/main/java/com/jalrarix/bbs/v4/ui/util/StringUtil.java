/*
 * Tells whether a string is null or has no characters.
 */
package com.jalrarix.bbs.v4.ui.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.equals("");
	}
}
