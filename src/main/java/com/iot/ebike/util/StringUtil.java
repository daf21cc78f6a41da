package com.iot.ebike.util;

public class StringUtil {

    /**
     * "13812345678" shows as "138 1234 5678"; anything but 11 digits is returned as it is.
     */
    public static String phoneNumberFormat(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
