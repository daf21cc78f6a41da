/*
 * Stand-in for a JDY-08 Bluetooth LE serial module (host side, for runs and tests): it advertises
 * as "JDY-08" and offers its transparent serial port as service 0000ffe0, characteristic
 * 0000ffe1 (read, write, write without response, notify). What the phone writes is kept
 * (lastWritten()).
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothGattCharacteristic;

public class Jdy08 extends GattPeripheral {

    private static final String NAME = "JDY-08";
    private static final String SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String SERIAL = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private Jdy08(String mac) {
        super(mac, NAME);
        addCharacteristic(SERVICE, SERIAL, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Powers the module up next to the phone: it advertises at this signal strength. */
    public static Jdy08 near(String mac, int rssi) {
        Jdy08 module = new Jdy08(mac);
        module.advertise(rssi);
        return module;
    }
}
