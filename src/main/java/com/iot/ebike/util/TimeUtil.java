/*
 * Converts between the server's compact timestamp text (year down to second, no separators), epoch
 * seconds, and two display formats. One shared formatter does both parsing and formatting of the
 * server format.
 */
package com.iot.ebike.util;

import android.text.TextUtils;

import com.blankj.utilcode.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private static final String SERVER_TIME_PATTERN = "yyyyMMddHHmmss";
    private static final String SERVER_DISPLAY_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DISPLAY_PATTERN_2 = "yyyy-MM-dd";

    private static final SimpleDateFormat sdf = new SimpleDateFormat(SERVER_TIME_PATTERN);

    public static Date serverTime2Date(String timeStr) {
        // Returns null when the text does not match the server pattern; the exception is only
        // printed.
        Date date = null;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int serverTime2Sec(String timeStr) {
        // Milliseconds are divided by 1000 and cast to int, giving epoch seconds.
        return (int) (TimeUtils.date2Millis(serverTime2Date(timeStr)) / 1000);
    }

    public static String bikeTime2Server(String bikeTime) {
        // The bike reports epoch seconds as text, which are multiplied by 1000 for Date and then
        // written in the server format.
        long time = Long.parseLong(bikeTime) * 1000;
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static String serverDisplay(String serverTime) {
        String displayTime;
        SimpleDateFormat display = new SimpleDateFormat(SERVER_DISPLAY_PATTERN);
        // Empty input shows the current time instead of failing, and a new formatter is built on
        // each call.
        if (TextUtils.isEmpty(serverTime)) {
            displayTime = display.format(new Date(System.currentTimeMillis()));
        } else {
            Date date = serverTime2Date(serverTime);
            displayTime = display.format(date);
        }
        return displayTime;
    }

    public static String serverDisplay2(String serverTime) {
        String displayTime;
        SimpleDateFormat display2 = new SimpleDateFormat(SERVER_DISPLAY_PATTERN_2);
        // Same as serverDisplay, but keeps only the date part.
        if (TextUtils.isEmpty(serverTime)) {
            displayTime = display2.format(new Date(System.currentTimeMillis()));
        } else {
            Date date = serverTime2Date(serverTime);
            displayTime = display2.format(date);
        }
        return displayTime;
    }

    public static String currentServerTime() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        return sdf.format(date);
    }
}
