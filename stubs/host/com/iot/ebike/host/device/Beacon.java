/*
 * Stand-in for an iBeacon (host side, for runs and tests), e.g. one mounted at a station: it
 * advertises Apple's iBeacon frame (proximity UUID, major, minor, measured power at 1 m) through
 * LeAir, with the signal strength the phone receives at the given distance under the log-distance
 * path-loss model (free space, exponent 2): rssi = measuredPower - 20 * log10(metres).
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Beacon {

    public static final int MEASURED_POWER = -59;

    private final BluetoothDevice device;
    private final UUID uuid;
    private final int major;
    private final int minor;

    public Beacon(String mac, String uuid, int major, int minor) {
        this.device = LeAir.device(mac, null);
        this.uuid = UUID.fromString(uuid);
        this.major = major;
        this.minor = minor;
    }

    /** A beacon with a fixed proximity UUID, advertising at this distance from the phone. */
    public static Beacon at(String mac, double metres) {
        Beacon beacon = new Beacon(mac, "fda50693-a4e2-4fb1-afcf-c6eb07647825", 10001, 1);
        beacon.moveTo(metres);
        return beacon;
    }

    /** The phone is now this far away: it advertises with the matching signal strength. */
    public void moveTo(double metres) {
        int rssi = (int) Math.round(MEASURED_POWER - 20 * Math.log10(Math.max(metres, 0.01)));
        LeAir.advertise(device, rssi, LeAir.record(null, frame()));
    }

    public void stop() {
        LeAir.stop(device.getAddress());
    }

    private byte[] frame() {
        ByteBuffer frame = ByteBuffer.allocate(25);
        frame.put((byte) 0x4C).put((byte) 0x00).put((byte) 0x02).put((byte) 0x15);
        frame.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        frame.putShort((short) major).putShort((short) minor).put((byte) MEASURED_POWER);
        return frame.array();
    }
}
