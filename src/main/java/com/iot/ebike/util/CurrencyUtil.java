/*
 * Formats an amount in jiao as Chinese-locale currency after dividing by ten, so 25 becomes 2.5.
 */
package com.iot.ebike.util;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyUtil {
    public static String jiao2Yuan(int jiao) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.SIMPLIFIED_CHINESE);
        return format.format(jiao / 10.);
    }
}
