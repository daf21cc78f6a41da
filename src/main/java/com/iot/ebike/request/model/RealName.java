/*
 * Request body pairing a name with an ID card number, fixed at construction.
 */
package com.iot.ebike.request.model;

public class RealName {
    String name;
    String idCard;

    public RealName(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
    }
}
