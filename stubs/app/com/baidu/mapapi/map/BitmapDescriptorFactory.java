// Stand-in for the Baidu map SDK (not served): makes map icons.
package com.baidu.mapapi.map;

import android.support.annotation.DrawableRes;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(@DrawableRes int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
