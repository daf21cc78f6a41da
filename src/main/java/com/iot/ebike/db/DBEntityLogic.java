/*
 * Base for per-entity helpers. Each readDao or writeDao call opens a new session from the shared
 * DBBase and looks up the DAO registered for the entity class, cast unchecked to DAO.
 */
package com.iot.ebike.db;

import org.greenrobot.greendao.AbstractDao;

import rx.Observable;

public abstract class DBEntityLogic<Entity, DAO extends AbstractDao>{
    private Class<Entity> entityClass;
    private DBBase dbBase;

    public DBEntityLogic(DBBase dbBase, Class<Entity> entityClass){
        this.dbBase = dbBase;
        this.entityClass = entityClass;
    }

    public DAO readDao(){
        return (DAO)dbBase.readSession().getDao(entityClass);
    }

    public DAO writeDao(){
        return (DAO) dbBase.writeSession().getDao(entityClass);
    }

    /**
     * Maps every emitted Void item to true, turning a completion-only stream into a Boolean one.
     */
    public Observable.Transformer<Void, Boolean> void2Boolean() {
        return new Observable.Transformer<Void, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<Void> voidObservable) {
                return voidObservable.map(v -> true);
            }
        };
    }

}
