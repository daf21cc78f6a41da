/*
 * Groups a user's VIP data, current trip, trade number and beacon flag, with a getter and setter
 * for each.
 */
package com.iot.ebike.request.model;

public class UserInfo {

    private Vip vip;
    private CurrTrip currTrip;
    private String tradeNo;
    private int blueFlag; // 1: use beacon

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public CurrTrip getCurrTrip() {
        return currTrip;
    }

    public void setCurrTrip(CurrTrip currTrip) {
        this.currTrip = currTrip;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getBlueFlag() {
        return blueFlag;
    }

    public void setBlueFlag(int blueFlag) {
        this.blueFlag = blueFlag;
    }

    public boolean isUseBeacon() {
        // Only the value 1 turns on beacon use; 0 or any other value returns false.
        return blueFlag == 1;
    }

}
