package com.galtavia.blelocker.library;

import android.content.Context;

/**
 * The application context the Bluetooth client works on; set once at start.
 */
public class BluetoothContext {

    private static Context context;

    public static void set(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
