package com.jalrarix.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Time formatting. */
public class TimeUtil {

    /** A Unix time in seconds as "yyyy-MM-dd HH:mm:ss". */
    public static String toDateAndTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }
}
