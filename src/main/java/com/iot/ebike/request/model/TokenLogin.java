/*
 * Request body holding a uid and a token, filled through its two setters.
 */
package com.iot.ebike.request.model;

public class TokenLogin {
    String uid;
    String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
