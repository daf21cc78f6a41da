/*
 * Stand-in for the SKYBeacon SDK's region (not served): the beacons to range. The app ranges every
 * beacon (UUID, MAC address, major and minor all null), so only the identifier is kept.
 */
package com.skybeacon.sdk.locate;

public class SKYRegion {

    final String identifier;

    public SKYRegion(String identifier, String proximityUuid, String macAddress, Integer major, Integer minor) {
        this.identifier = identifier;
    }
}
