/*
 * Account state read from the server: phone number, user type, balance and three status flags,
 * each flag reading true only when its raw value is exactly 1.
 */
package com.iot.ebike.request.model;

public class Vip {

    private String phoneNumber;
    private int userType;
    private int balance;// jiao
    private int depositStatus;// 1: deposit paid
    private int realNameStatus;// 1: real name verified
    private int tripStatus;// 1: trip in progress

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getUserType() {
        return userType;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * Any other value, the default 0 included, reads as false.
     */
    public boolean isDeposited() {
        return depositStatus == 1;
    }

    public boolean isRealNameVerified() {
        return realNameStatus == 1;
    }

    public boolean isInProcessTrip() {
        return tripStatus == 1;
    }
}
