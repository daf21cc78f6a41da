/*
 * Static helpers that convert bike codes and Bluetooth MAC addresses between the forms used by the
 * lock, the server and scanned QR data.
 */
package com.iot.ebike.ui.ble;

import android.net.Uri;
import android.text.TextUtils;

public class BleUtil {

    public static String removeFirst0(String code) {
        // Removes only one leading zero: "007" becomes "07".
        return code.startsWith("0") ? code.replaceFirst("0", "") : code;
    }

    public static boolean addressEqual(String address1, String address2) {
        // Ignores colons and case, so "AA:BB" equals "aabb"; if either side is null or empty, the
        // result is false.
        if (TextUtils.isEmpty(address1) || TextUtils.isEmpty(address2)) {
            return false;
        }
        address1 = address1.replace(":", "").toLowerCase();
        address2 = address2.replace(":", "").toLowerCase();
        return TextUtils.equals(address1, address2);
    }

    public static String getBikeNumber(String qrCode) {
        // Keeps the first 9 characters of longer codes; shorter, empty or null input is returned
        // as it is.
        if (!TextUtils.isEmpty(qrCode) && qrCode.length() > 9) {
            return qrCode.substring(0, 9);
        }
        return qrCode;
    }

    /**
     * 转换为大写mac地址
     */
    public static String ensureUpperCase(String mac) {
        return mac.toUpperCase();
    }

    /**
     * mac转服务器接受格式
     */
    public static String convertMacToServerMac(String mac) {
        // "AA:BB:CC" becomes "aabbcc".
        return mac.toLowerCase().replaceAll(":", "");
    }

    /**
     * 转换为大写、以冒号分隔的锁mac格式
     */
    public static String covertToLockMac(String boxMac) {
        if (TextUtils.isEmpty(boxMac)) {
            return "";
        }
        boxMac = boxMac.toUpperCase();
        if (boxMac.contains(":")) {
            return boxMac;
        }
        StringBuilder builder = new StringBuilder();
        // Inserts a colon after each pair except the last: "a1b2c3" becomes "A1:B2:C3".
        for (int i = 0; i < boxMac.length(); i += 2) {
            builder.append(boxMac.charAt(i)).append(boxMac.charAt(i + 1));
            if (i + 2 < boxMac.length()) {
                builder.append(":");
            } else {
                break;
            }
        }
        return builder.toString();
    }

    public static String parseByUrl(String bnoUrl) {
        if (TextUtils.isEmpty(bnoUrl)) {
            return "";
        }
        // The whole input is lowercased. For http input, the "b" query parameter is returned,
        // which is null when it is absent.
        String data = bnoUrl.toLowerCase();
        if (data.startsWith("http")) {
            data = Uri.parse(data).getQueryParameter("b");
        }
        return data;
    }
}
