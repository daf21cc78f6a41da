/*
 * An immutable pair of a lock's mac and its lpNo, both set once in the constructor. It is
 * Serializable, and toString prints both values.
 */
package com.iot.ebike.request.model;

import java.io.Serializable;

public class LockInfo implements Serializable {

    private String mac;
    private String lpNo;//license plate number

    public LockInfo(String mac, String lpNo) {
        this.mac = mac;
        this.lpNo = lpNo;
    }

    public String getMac() {
        return mac;
    }

    public String getLpNo() {
        return lpNo;
    }

    @Override
    public String toString() {
        return "LockInfo{" +
                "mac='" + mac + '\'' +
                ", lpNo='" + lpNo + '\'' +
                '}';
    }
}
