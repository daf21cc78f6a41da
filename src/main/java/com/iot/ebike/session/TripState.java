/*
 * Enumerates three trip states: NONE, INTRIP and NOT_INTRIP.
 */
package com.iot.ebike.session;

public enum TripState {

    NONE,
    INTRIP,
    NOT_INTRIP
}
