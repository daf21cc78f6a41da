// Stand-in for the Baidu map SDK (not served): keeps the application context that the map's
// bitmap descriptors load their resources with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
