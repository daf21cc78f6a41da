/*
 * Stand-in for an iBeacon (host side, for runs and tests), e.g. one mounted at a station: it
 * advertises Apple's iBeacon frame (proximity UUID, major, minor, measured power at 1 m) through
 * LeAir, with the signal strength the phone receives at the given distance under the log-distance
 * path-loss model (free space, exponent 2): rssi = measuredPower - 20 * log10(metres).
 */
package com.iot.ebike.host.device;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class Beacon {

    private static final UUID PROXIMITY_UUID = UUID.fromString("fda50693-a4e2-4fb1-afcf-c6eb07647825");
    private static final int MAJOR = 10001;
    private static final int MINOR = 1;
    private static final int MEASURED_POWER = -59;

    private Beacon() {
    }

    /** A beacon with a fixed proximity UUID, advertising at this distance from the phone. */
    public static void at(String mac, double metres) {
        int rssi = (int) Math.round(MEASURED_POWER - 20 * Math.log10(Math.max(metres, 0.01)));
        ByteBuffer frame = ByteBuffer.allocate(25);
        frame.put((byte) 0x4C).put((byte) 0x00).put((byte) 0x02).put((byte) 0x15);
        frame.putLong(PROXIMITY_UUID.getMostSignificantBits()).putLong(PROXIMITY_UUID.getLeastSignificantBits());
        frame.putShort((short) MAJOR).putShort((short) MINOR).put((byte) MEASURED_POWER);
        LeAir.advertise(LeAir.device(mac, null), rssi, LeAir.record(null, frame.array()));
    }
}
