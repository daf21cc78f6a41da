package com.iot.ebike.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.iot.ebike.env.Storage;

import java.io.File;

/**
 * Opens databases in the user's own folder (Storage.Database.getUserFile), so each uid has its own
 * files under the same names.
 */
public class DBContext extends ContextWrapper {
    private final String uid;

    public DBContext(Context base, String uid) {
        super(base);
        this.uid = uid;
    }

    @Override
    public File getDatabasePath(String name) {
        return new File(Storage.Database.getUserFile(getBaseContext(), uid, name));
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
