/*
 * Turns trip durations and start/stop timestamps into display text and a fare. Timestamps are in
 * the server format parsed by TimeUtil, and a trip still in progress is measured against the
 * current clock.
 */
package com.iot.ebike.ui.uitl;

import android.text.TextUtils;

import com.iot.ebike.util.TimeUtil;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class TripUtil {
    /**
     * Builds hours plus the remaining minutes, and anything under one minute shows as one minute.
     * Example: 5,400,000 ms gives 1 hour 30 minutes; 3,600,000 ms gives 1 hour with no minute
     * part.
     */
    public static String getTripTime(long millis) {
        String s;
        long min = millis / (60 * 1000);
        if (min == 0) {
            s = "1分钟";
        } else {
            long hour = millis / (60 * 60 * 1000);
            if (hour > 0) {
                s = hour + "小时";
                min = (millis % (60 * 60 * 1000)) / (60 * 1000);
                if (min > 0) {
                    s += (min + "分钟");
                }
            } else {
                s = min + "分钟";
            }

        }
        return s;
    }

    /**
     * Follows the same branches as getTripTime but returns only the unit suffixes, so the two
     * agree for the same input.
     */
    public static String getTripTimeUnit(long millis) {
        String s;
        long min = millis / (60 * 1000);
        if (min == 0) {
            s = "分钟";
        } else {
            long hour = millis / (60 * 60 * 1000);
            if (hour > 0) {
                s = "小时";
                min = (millis % (60 * 60 * 1000)) / (60 * 1000);
                if (min > 0) {
                    s += "分钟";
                }
            } else {
                s = "分钟";
            }

        }
        return s;
    }

    /**
     * 行使多久，从开始到结束。如果开始了结束时间为空或者在行程中，时间继续走
     */
    public static long getCostTimeSec(String startTime, String stopTime, boolean inTrip) {
        long start = TimeUtil.serverTime2Sec(startTime);
        long stop;
        if (inTrip || TextUtils.isEmpty(stopTime)) {
            stop = System.currentTimeMillis() / 1000;
        } else {
            stop = TimeUtil.serverTime2Sec(stopTime);
        }
        return stop - start;
    }

    public static long getCostTimeMin(String startTime, String stopTime, boolean inTrip) {
        long sec = getCostTimeSec(startTime, stopTime, inTrip);
        // Whole minutes, truncated: 119 seconds gives 1.
        return TimeUnit.SECONDS.toMinutes(sec);
    }

    public static long getCostTimeMin(String startTime) {
        return getCostTimeMin(startTime, "", true);
    }

    public static String costUntilNow(boolean inTrip, String startTime, String stopTime, String cost) {
        String costRes;
        // While riding with no cost given, the fare is estimated at one sixth per minute, then
        // divided by ten and rounded half up to one decimal: 30 minutes gives 5, then 0.5.
        // Otherwise the given cost is parsed as an integer and divided by ten, so "25" gives 2.5.
        if (inTrip && TextUtils.isEmpty(cost)) {
            long costTime = getCostTimeMin(startTime, stopTime, true);
            BigDecimal bigDecimal = new BigDecimal(1.0 / 6 * costTime);
            bigDecimal = bigDecimal.divide(new BigDecimal(10), 1, BigDecimal.ROUND_HALF_UP);
            costRes = bigDecimal.doubleValue() + "";
        } else {
            costRes = Integer.parseInt(cost) / 10.0 + "";
        }
        return costRes;
    }

    //根据时间计算花费
    public static String costUntilNow(String startTime) {
        return costUntilNow(true, startTime, "", "");
    }
}
