/*
 * Adds the authenticated user's uid and token as request headers; RequestCore calls it for each
 * request made while authed.
 */
package com.iot.ebike.request.meta;

import com.iot.ebike.auth.AuthedData;

import okhttp3.Request;

public class AuthMetas {

    private static final String AUTH_TOKEN = "token";
    private static final String UID = "uid";

    public static void fill(Request.Builder builder, AuthedData authedData) {
        builder.addHeader(UID, authedData.getUid())
                .addHeader(AUTH_TOKEN,authedData.getToken());
    }
}
