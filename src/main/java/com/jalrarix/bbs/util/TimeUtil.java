/*
 * Formats timestamps for display: a relative "minutes/hours/days ago" label for recent times, and
 * short or full dates otherwise.
 */
package com.jalrarix.bbs.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	public static String getBetween(long time) {
		long timedeta = 0;
		// The argument is in seconds. Its distance from now is taken as absolute, so future times
		// read as past. Integer division truncates before Math.round, so 119 s gives "1分钟前", and
		// 90000 s gives "1天前".
		timedeta = System.currentTimeMillis() / 1000 - time;
		timedeta = Math.abs(timedeta);
		if (timedeta < 60 * 60) {
			timedeta = Math.round(timedeta / 60);
			return timedeta + "分钟前";
		} else if (timedeta < 60 * 60 * 24) {
			timedeta = Math.round(timedeta / (60 * 60));
			return timedeta + "小时前";
		} else if (Math.round(timedeta / (60 * 60 * 24)) < 3) {
			timedeta = Math.round(timedeta / (60 * 60 * 24));
			return timedeta + "天前";
		} else {
			return toDate(time);
		}
	}

	public static String toDateAndTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Unlike its siblings, this method takes milliseconds.
		return sdf.format(time).toString();

	}
	
	public static String toDate(long time) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
		SimpleDateFormat  sdfMD = new SimpleDateFormat("MM-dd");
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		// Within the current year only "MM-dd" is shown; otherwise the full date is shown, using
		// the default time zone.
		if (sdfY.format(time * 1000).toString().equals(String.valueOf(c.get(Calendar.YEAR)))) {
			return sdfMD.format(time * 1000).toString();
		} else {
			return sdf.format(time * 1000).toString();
		}

	}

	/**
	 * 获得完整时间格式
	 */
	public static String toFullDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(time * 1000).toString();
	}
}
