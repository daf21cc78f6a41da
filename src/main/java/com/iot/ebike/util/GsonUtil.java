/*
 * Hands out one shared Gson instance, created once at class load.
 */
package com.iot.ebike.util;

import com.google.gson.Gson;

public class GsonUtil {

    private static Gson gson = new Gson();

    public static Gson gson() {
        return gson;
    }
}
