/*
 * Holds one orderString value, read through its getter; the class itself has no setter or
 * constructor for it.
 */
package com.iot.ebike.request.model;

public class AliPayKey {
    String orderString;

    public String getOrderString() {
        return orderString;
    }
}
