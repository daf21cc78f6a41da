/*
 * Pairs a bike MAC with a key source string. The fields are package-private, so code in the same
 * package can read them directly.
 */
package com.iot.ebike.request.model;

public class KeySource {
    String bMac;
    String keySource;

    public String getbMac() {
        return bMac;
    }

    public void setbMac(String bMac) {
        this.bMac = bMac;
    }

    public String getKeySource() {
        return keySource;
    }

    public void setKeySource(String keySource) {
        this.keySource = keySource;
    }
}
