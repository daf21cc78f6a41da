/*
 * Stand-in for FastBle's failure report (not served): a GATT status code (or -1 when the phone
 * refused the request) and a description.
 */
package com.clj.fastble.exception;

public class BleException {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
