/*
 * Maps numeric status codes from the server, and local failure codes, to named constants. Its
 * lookup returns UNKNOW for any code not listed.
 */
package com.iot.ebike.request;

public enum AppCode {

    UNKNOW(-1, "UNKNOW"),
    OK(200, "SUCCESS"),
    TOKEN_EXPIRED(300, "TOKEN_EXPIRED"),
    UNAUTHENTICATED(310, "UNAUTHENTICATED"),

    NETWORK_ERROR(4000, "NETWORK_ERROR"),
    REQUEST_ERROR(4001, "REQUEST_ERROR");

    private final int code;
    private final String message;

    AppCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // super.toString() is the constant's name, so OK prints its code and message followed by
        // OK.
        return "AppCode{" +
                "code=" + code +
                ", message='" + message + '\'' +
                "} " + super.toString();
    }

    // Constants are declared in ascending code order, so the search can stop early
    public static AppCode get(int code){
        AppCode[] codes = AppCode.values();
        for(AppCode appCode : codes){
            if(appCode.getCode() == code){
                return appCode;
            }
            else if(appCode.getCode() > code){
                return UNKNOW;
            }
        }
        return UNKNOW;
    }

}
