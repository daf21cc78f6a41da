/*
 * greenDAO session holding one PrefDao. It clones the shared PrefDao config, gives the clone an
 * identity scope of the requested type, and registers the DAO for Pref so that getDao(Pref.class)
 * finds it.
 */
package com.iot.ebike.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig prefDaoConfig;

    private final PrefDao prefDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
        daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map.
        prefDaoConfig = daoConfigMap.get(PrefDao.class).clone();
        prefDaoConfig.initIdentityScope(type);

        prefDao = new PrefDao(prefDaoConfig, this);

        registerDao(Pref.class, prefDao);
    }
    
    /**
     * Empties only the identity-scope cache; rows in the database are untouched.
     */
    public void clear() {
        prefDaoConfig.clearIdentityScope();
    }

    public PrefDao getPrefDao() {
        return prefDao;
    }

}
