// Stand-in for the blankj utilcode library (not served): time conversions.
package com.blankj.utilcode.utils;

import java.util.Date;

public class TimeUtils {

    public static long date2Millis(Date date) {
        return date.getTime();
    }
}
