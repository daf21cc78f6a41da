/*
 * Stand-in for the SKYBeacon SDK's scan service state callback (not served): told when the
 * beacon scan is running, so ranging can start.
 */
package com.skybeacon.sdk;

public interface ScanServiceStateCallback {

    void onServiceConnected();

    void onServiceDisconnected();
}
