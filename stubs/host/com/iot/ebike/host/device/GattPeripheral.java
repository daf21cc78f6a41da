/*
 * Stand-in for a Bluetooth LE peripheral with a GATT server (host side, for runs and tests), played
 * through Robolectric's shadows: the phone's BluetoothDevice for this address connects to it
 * (ShadowBluetoothDevice's connection interceptor), its services are discovered
 * (ShadowBluetoothGatt's discoverable services) and what the phone writes to it is kept
 * (ShadowBluetoothGatt's written bytes). Links are established on the main looper, as a radio
 * answers later than the call that asks for it. Devices such as the JDY-08 module extend it; it
 * advertises through LeAir.
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class GattPeripheral {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final String name;
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final List<BluetoothGatt> links = new ArrayList<>();

    protected GattPeripheral(String mac, String name) {
        this.name = name;
        this.device = LeAir.device(mac, name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Adds a characteristic (and its service when new); notifying ones get the configuration descriptor. */
    protected void addCharacteristic(String serviceUuid, String characteristicUuid, int properties) {
        BluetoothGattService service = services.computeIfAbsent(UUID.fromString(serviceUuid),
                uuid -> new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString(characteristicUuid), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
    }

    /** Advertises its name at this signal strength, so scans find it. */
    protected void advertise(int rssi) {
        LeAir.advertise(device, rssi, LeAir.record(name, null));
    }

    /** Whether a phone holds a link to it now. */
    public synchronized boolean isConnected() {
        for (BluetoothGatt gatt : links) {
            if (shadow(gatt).isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** The last value the phone wrote to it over its newest link that carried a write, or null. */
    public synchronized byte[] lastWritten() {
        byte[] last = null;
        for (BluetoothGatt gatt : links) {
            if (shadow(gatt).getLatestWrittenBytes() != null) {
                last = shadow(gatt).getLatestWrittenBytes().clone();
            }
        }
        return last;
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        for (BluetoothGattService service : services.values()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        synchronized (this) {
            links.add(gatt);
        }
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }
}
