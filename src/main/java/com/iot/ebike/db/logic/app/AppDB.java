/*
 * App-wide database "app.db" opened with a null uid, so no per-user context is used. Its AppPref
 * is created in open() during construction.
 */
package com.iot.ebike.db.logic.app;

import android.content.Context;

import com.iot.ebike.db.AbstractDB;

import rx.Observable;

public class AppDB extends AbstractDB {
    private static final String DB_NAME = "app.db";
    private AppPref pref;

    public AppDB(Context context) {
        // A null uid makes DBBase use the context unchanged.
        super(context, null);
    }

    @Override
    public String dbName() {
        return DB_NAME;
    }

    @Override
    public void open() {
        pref = new AppPref(getDbBase());
    }

    @Override
    public Observable<Boolean> close() {
        return null;
    }

    public AppPref pref() {
        return pref;
    }

}
