/*
 * Stand-in for the SKYBeacon SDK's region (not served): the beacons to range, by proximity UUID,
 * MAC address, major and minor; a null part matches every beacon.
 */
package com.skybeacon.sdk.locate;

public class SKYRegion {

    final String identifier;
    private final String proximityUuid;
    private final String macAddress;
    private final Integer major;
    private final Integer minor;

    public SKYRegion(String identifier, String proximityUuid, String macAddress, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUuid = proximityUuid;
        this.macAddress = macAddress;
        this.major = major;
        this.minor = minor;
    }

    boolean contains(SKYBeacon beacon) {
        return (proximityUuid == null || proximityUuid.equalsIgnoreCase(beacon.proximityUuid))
                && (macAddress == null || macAddress.equalsIgnoreCase(beacon.macAddress))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
