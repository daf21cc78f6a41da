/*
 * Holds a user's uid, token and phone number, persisted as JSON through Gson. The invalid flag is
 * transient, which Gson skips by default, so it is not saved and reads false after fromPersist.
 */
package com.iot.ebike.auth;

import android.text.TextUtils;

import com.iot.ebike.util.GsonUtil;

public class AuthedData {
    String uid;
    String token;

    String phoneNumber;



    transient boolean invalid;

    public AuthedData(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (o instanceof AuthedData) {
            // Equality uses uid alone, so two instances with the same uid but different tokens are
            // equal.
            return uid.equals(((AuthedData) o).uid);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uid alone, and gives 0 when uid is null.
        return uid != null ? uid.hashCode() : 0;
    }

    public final String getUid() {
        return uid;
    }

    public final String getToken() {
        return token;
    }


    /**
     * The negation of invalid; both invalidate() and setInvalid(true) make this return false.
     */
    public final boolean isValid() {
        return  !invalid;
    }

    public final void invalidate() {
        invalid = true;
    }

    public final String toPersist() {
        return GsonUtil.gson().toJson(this);
    }

    /**
     * Returns null for null or empty input; otherwise Gson builds the object and the transient
     * invalid flag starts false.
     */
    public static AuthedData fromPersist(String p) {
        return TextUtils.isEmpty(p) ? null : GsonUtil.gson().fromJson(p, AuthedData.class);
    }

    @Override
    public String toString() {
        // Includes the token but not the phone number.
        return "AuthedData{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", invalid=" + invalid +
                '}';
    }
}
