// Stand-in for the RxTools library (not served): init; nothing the app calls needs the context it is given.
package com.vondear.rxtools;

import android.content.Context;

public class RxTool {

    public static void init(Context context) {
    }
}
