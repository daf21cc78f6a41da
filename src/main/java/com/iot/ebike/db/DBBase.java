/*
 * Opens a greenDAO database by name only when first needed. Readable and writable masters are each
 * cached after their first use, and every call for a read or write session gets a new session from
 * them. A non-empty uid changes which Context the helper is built on.
 */
package com.iot.ebike.db;

import android.content.Context;
import android.text.TextUtils;

import com.iot.ebike.BuildConfig;
import com.iot.ebike.db.model.DaoMaster;
import com.iot.ebike.db.model.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DBBase {
    private Context context;
    private String dbName;
    private DaoMaster.OpenHelper openHelper;
    private DaoMaster read;
    private DaoMaster write;

    DBBase(Context context, String uid, String dbName) {
        // A null or empty uid keeps the given context as is; otherwise the context is wrapped in a
        // DBContext built with the uid before any helper is created.
        if(TextUtils.isEmpty(uid)){
            this.context = context;
        }else {
            this.context = new DBContext(context, uid);
        }
        this.dbName = dbName;
    }

    private DaoMaster.OpenHelper getOpenHelper(){
        if(openHelper == null){
            // Debug builds use DevOpenHelper. Release builds use an OpenHelper whose onUpgrade
            // does nothing, so a schema version change runs no migration there.
            if (BuildConfig.DEBUG) {
                openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
            } else {
                openHelper = new DaoMaster.OpenHelper(context, dbName) {
                    @Override
                    public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
        return openHelper;
    }

    private DaoMaster getReadableMaster() {
        if (read == null) {
            read = new DaoMaster(getOpenHelper().getReadableDatabase());
        }
        return read;
    }

    private DaoMaster getWritableMaster() {
        if (write == null) {
            write = new DaoMaster(getOpenHelper().getWritableDatabase());
        }
        return write;
    }

    /**
     * Each call returns a new session over the same cached master, so entity identity caches are
     * per call rather than shared.
     */
    DaoSession readSession() {
        return getReadableMaster().newSession();
    }

    DaoSession writeSession() {
        return getWritableMaster().newSession();
    }

    void close() {
        // The null check means close never creates a helper just to close it.
        if(openHelper != null){
            getOpenHelper().close();
        }
    }

}
