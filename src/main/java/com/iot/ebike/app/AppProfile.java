/*
 * Holds one app-wide AppDB in a static field; open() must run first, otherwise app() returns null
 * and pref() throws.
 */
package com.iot.ebike.app;

import android.content.Context;

import com.iot.ebike.db.logic.app.AppDB;
import com.iot.ebike.db.logic.app.AppPref;

public class AppProfile {

    private static AppDB appDB;

    public static void open(Context context) {
        appDB = new AppDB(context);
    }

    public static AppDB app() {
        return appDB;
    }


    public static AppPref pref() {
        return app().pref();
    }
}
