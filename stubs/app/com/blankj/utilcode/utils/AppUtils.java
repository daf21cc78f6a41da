// Stand-in for the blankj utilcode library (not served): app facts from the package manager.
package com.blankj.utilcode.utils;

import android.content.Context;

public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
