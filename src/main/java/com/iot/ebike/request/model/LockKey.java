/*
 * Read-only holder of keys, serverTime and encryptionKey with no setters; encryptionKey stays 0
 * when never set.
 */
package com.iot.ebike.request.model;

public class LockKey {

    private String keys;
    private String serverTime;// server time format, yyyyMMddHHmmss
    private int encryptionKey;

    public String getKeys() {
        return keys;
    }

    public String getServerTime() {
        return serverTime;
    }

    public int getEncryptionKey() {
        return encryptionKey;
    }
}
