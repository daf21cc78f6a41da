/*
 * Describes which abnormal condition applies to a user: real name, deposit or trip. It can carry
 * an optional trade number.
 */
package com.iot.ebike.request.meta;

public class AbnormalState {

    private Type type;
    private String tradeNo;
    public AbnormalState(Type type, String tradeNo) {
        this.type = type;
        this.tradeNo = tradeNo;
    }

    public AbnormalState(Type type) {
        // tradeNo stays null when this constructor is used.
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public enum Type {
        REAL_NAME,
        DEPOSIT,
        TRIP;
    }
}
