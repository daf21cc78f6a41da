/*
 * Deposit pay-key request body; type is fixed once in the constructor.
 */
package com.iot.ebike.request.param;

public class ParamDeposit {

    int type;

    public ParamDeposit(int type) {
        this.type = type;
    }
}
