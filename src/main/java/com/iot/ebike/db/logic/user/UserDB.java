/*
 * Per-user database "user.db", built with the given uid, with a UserPref created in open() during
 * construction.
 */
package com.iot.ebike.db.logic.user;

import android.content.Context;

import com.iot.ebike.db.AbstractDB;

public class UserDB extends AbstractDB {
    private static final String DB_NAME = "user.db";

    private UserPref pref;

    public UserDB(Context context, String uid) {
        super(context, uid);
    }

    @Override
    public String dbName() {
        return DB_NAME;
    }

    @Override
    public void open() {
        pref = new UserPref(getDbBase());
    }

    public UserPref getPref() {
        return pref;
    }
}
