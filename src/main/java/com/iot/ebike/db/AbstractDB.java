/*
 * Base for a named database. The constructor builds a DBBase from the subclass's dbName() and then
 * calls open(), which is where subclasses create their helpers.
 */
package com.iot.ebike.db;

import android.content.Context;

import rx.Observable;

public abstract class AbstractDB {
    private DBBase dbBase;

    public AbstractDB(Context context, String uid){
        // dbName() and open() run inside the super constructor, before subclass field
        // initializers, so they must not rely on subclass instance state.
        dbBase = new DBBase(context, uid, dbName());
        open();
    }

    public abstract String dbName();

    public abstract void open();

    public DBBase getDbBase() {
        return dbBase;
    }

    public Observable<Boolean> close() {
        return Observable.fromCallable(() -> {
            getDbBase().close();
            return true;
        });
    }
}
