package com.iot.ebike.request.param;

/**
 * Request body for both charge requests: amount in jiao, the plan and the pay tool.
 */
public class ParamCharge {

    int amount;
    int chargeType;
    int type;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
