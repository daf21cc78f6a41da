/*
 * Row type of the PREF table: a string key that serves as the primary key, and a text value that
 * may be null. Both fields have setters, so PrefDao can refill an existing object from a cursor.
 */
package com.iot.ebike.db.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One key/value row; the key is the primary key.
 */
@Entity
public class Pref {

    @Id
    private String key;
    private String value;

    public Pref(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Pref{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
