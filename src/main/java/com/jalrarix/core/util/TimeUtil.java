package com.jalrarix.core.util;

import com.jalrarix.bbs.v4.ui.util.DateUtil;

/** Time formatting (the app's DateUtil). */
public class TimeUtil {

    /** A Unix time in seconds as "yyyy-MM-dd HH:mm:ss". */
    public static String toDateAndTime(long seconds) {
        return DateUtil.toDateAndTime(seconds);
    }
}
