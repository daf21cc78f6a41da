/*
 * Key–value store over the Pref entity. Writes replace any existing row with the same key, and
 * reads fall back to an empty string or a caller default when the key is absent.
 */
package com.iot.ebike.db.logic;

import android.text.TextUtils;

import com.iot.ebike.db.DBBase;
import com.iot.ebike.db.DBEntityLogic;
import com.iot.ebike.db.model.Pref;
import com.iot.ebike.db.model.PrefDao;

import org.greenrobot.greendao.query.WhereCondition;

public class PrefLogic extends DBEntityLogic<Pref, PrefDao> {
    public PrefLogic(DBBase manager) {
        super(manager, Pref.class);
    }

    public void insert(String key, String value){
        Pref pref = new Pref(key, value);
        writeDao().insertOrReplace(pref);
    }

    public Pref query(String key){
        WhereCondition condition = PrefDao.Properties.Key.eq(key);
        // unique() yields null when no row matches, which getString turns into "".
        return readDao().queryBuilder().where(condition).unique();
    }

    public void delete(String key){
        writeDao().deleteByKey(key);
    }

    public String getString(String key){
        Pref pref = query(key);
        return pref!=null ? pref.getValue() : "";
    }

    public int getInt(String key, int defaultValue){
        String value = getString(key);
        // An empty or missing value returns defaultValue; a stored non-numeric string makes
        // parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultValue;
    }
}
