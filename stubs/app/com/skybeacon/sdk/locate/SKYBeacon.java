/*
 * Stand-in for the SKYBeacon SDK's ranged beacon (not served): an iBeacon heard in a ranging
 * period, its distance in metres estimated from the mean received signal strength and the
 * beacon's measured power at 1 m by the log-distance path-loss model (free space, exponent 2).
 */
package com.skybeacon.sdk.locate;

public class SKYBeacon {

    private final int measuredPower;
    private final double rssi;

    SKYBeacon(int measuredPower, double rssi) {
        this.measuredPower = measuredPower;
        this.rssi = rssi;
    }

    public double getDistance() {
        return Math.pow(10, (measuredPower - rssi) / 20.0);
    }
}
