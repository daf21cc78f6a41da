/*
 * Request body carrying a phone number and a verify code, filled through its two setters.
 */
package com.iot.ebike.request.model;

public class PhoneLogin {
    String phoneNumber;
    String verifyCode;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
