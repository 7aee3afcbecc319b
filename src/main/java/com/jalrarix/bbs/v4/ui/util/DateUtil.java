/*
 * Formats epoch timestamps given in seconds into display strings, mostly relative labels that
 * count calendar days back from local midnight. Every method multiplies by 1000 before using
 * Calendar or SimpleDateFormat, and all of them use the device's default time zone. getBetween and
 * getImBetween share the same day windows and hand the final text to toTime, toDateWithYear or
 * toDateAndTime. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls.
 */
package com.jalrarix.bbs.v4.ui.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	
	/**
	 * Returns the just-now label under 60 seconds, whole minutes under an hour, HH:mm for the rest
	 * of today, then the yesterday and day-before-yesterday labels, and yyyy-MM-dd for anything
	 * older.
	 */
	public static String getBetween(long time){
		
		long timedeta = Math.abs(System.currentTimeMillis() / 1000 - time);
        Calendar ca = Calendar.getInstance();
        long ms_now = ca.getTimeInMillis();
	    // ms is the milliseconds since local midnight, so a timestamp less than ms before now is
	    // today. At 10:00, ms is 36,000,000: 08:30 today is 5,400,000 back and shows "08:30",
	    // while 23:00 yesterday is 39,600,000 back and falls into the yesterday window.
	    long ms = (ca.get(Calendar.HOUR_OF_DAY) * 3600
	            + ca.get(Calendar.MINUTE) * 60 + ca.get(Calendar.SECOND)) * 1000;
		// A future timestamp gives a negative difference, so it always takes this branch and the
		// absolute timedeta picks the label.
		if(ms_now - time * 1000 < ms) {
			if(timedeta < 60) {
					return "刚刚";
	        } else if (timedeta < 60 * 60 ) {
	        	// timedeta / 60 is already integer division, so 150 seconds shows 2 minutes, not
	        	// 3.
	        	return Math.round(timedeta / 60) + "分钟前";
	        } else {
	        	return toTime(time);
	        }
		}else if(ms_now - time * 1000 < ms + 24 * 3600000) {
       	 	return "昨天";
		}else if(ms_now - time * 1000 < ms + 24 * 3600000 * 2) {
       	 	return "前天";
		}else {
			return toDateWithYear(time);
		}
	}
	
	
	/**
	 * Uses the same day windows as getBetween but keeps HH:mm in every result; anything older gets
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public static String getImBetween(long time){
		
        Calendar ca = Calendar.getInstance();
        long ms_now = ca.getTimeInMillis();
	    long ms = (ca.get(Calendar.HOUR_OF_DAY) * 3600
	            + ca.get(Calendar.MINUTE) * 60 + ca.get(Calendar.SECOND)) * 1000;
		if(ms_now - time * 1000 < ms) {
            return toTime(time);
		}else if(ms_now - time * 1000 < ms + 24 * 3600000) {
       	 	return "昨天"+toTime(time);
		}else if(ms_now - time * 1000 < ms + 24 * 3600000 * 2) {
       	 	return "前天"+toTime(time);
		}else {
			return toDateAndTime(time);
		}
	}

    public static String toDateAndTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time * 1000)).toString();
    }

    public static String toDate(long time) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdfY = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMD = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Dates in the current year drop the year and show only MM-dd.
        if (sdfY.format(time * 1000).toString().equals(String.valueOf(c.get(Calendar.YEAR)))) {
			return sdfMD.format(time * 1000).toString();
		} else {
			return sdf.format(time * 1000).toString();
		}
    }
    
    public static String toDateWithYear(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time * 1000).toString();
    }
    
    public static String toTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(time * 1000).toString();
    }
    
    public static boolean isTheSameDay(long time1, long time2) {
    	Calendar c1 = Calendar.getInstance();
    	Calendar c2 = Calendar.getInstance();
		
    	c1.setTimeInMillis(time1*1000);
    	c2.setTimeInMillis(time2*1000);
    	
    	if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
			return true;
		} else {
			return false;
		}
    }

    public static String toRightTime(Long time) {
		String s;
    	// A null timestamp yields null instead of a string.
    	if (time == null) {
			s = null;
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = sdf.format(time * 1000).toString();
		}
		return s;
	}

    public static String toFullDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(time * 1000).toString();
    }
    
	 public static String formatCurrentDate(){	
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    return dateFormat.format(new Date());
	}
	 /**
	  * All three HH:mm strings parse onto the same base day, and the result is true only when time
	  * lies strictly between the bounds. Equal times, unparseable input (the exception is
	  * swallowed) and a range past midnight such as 22:00 to 02:00 all give false.
	  */
	 public static boolean compare_date_string(String mintime,String maxtime,String time) {
	    	SimpleDateFormat  df = new SimpleDateFormat("HH:mm");
	    	
	    	boolean b =false;
	    	try {
	    		Date d1 = df.parse(mintime);
	    		Date d2 = df.parse(maxtime);
	    		Date d = df.parse(time);
	    		
				if (d.getTime() > d1.getTime() && d.getTime() < d2.getTime()) {

					b = true;

				}
			} catch (Exception e) {
				
			}
	    	
			
			return b;
	    	
	    }
	 
}
