/*
 * Stand-in for a Bluetooth LE peripheral with a GATT server (host side, for runs and tests), played
 * through Robolectric's shadows: the phone's BluetoothDevice for this address connects to it
 * (ShadowBluetoothDevice's connection interceptor), its services are discovered
 * (ShadowBluetoothGatt's discoverable services), what the phone writes is kept and, once the
 * phone's callback has heard onCharacteristicWrite, reaches write(); notify() sends a value to
 * every link that enabled notifications through the characteristic's client configuration
 * descriptor. Links are established on the main looper, as a radio answers later than the call
 * that asks for it. Devices such as the JDY-08 module extend it; it advertises through LeAir.
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class GattPeripheral {

    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final BluetoothDevice device;
    private final String name;
    private final Map<UUID, BluetoothGattService> services = new LinkedHashMap<>();
    private final Map<BluetoothGatt, Set<UUID>> links = new LinkedHashMap<>();
    private final List<byte[]> written = new ArrayList<>();

    public GattPeripheral(String mac, String name) {
        this.name = name;
        this.device = LeAir.device(mac, name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    public BluetoothDevice device() {
        return device;
    }

    public String mac() {
        return device.getAddress();
    }

    /** Adds a characteristic (and its service when new); notifying ones get the configuration descriptor. */
    public BluetoothGattCharacteristic addCharacteristic(String serviceUuid, String characteristicUuid, int properties) {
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
        return characteristic;
    }

    /** Advertises its name at this signal strength, so scans find it. */
    public void advertise(int rssi) {
        LeAir.advertise(device, rssi, LeAir.record(name, null));
    }

    public void stopAdvertising() {
        LeAir.stop(mac());
    }

    /** Whether a phone holds a link to it now. */
    public synchronized boolean isConnected() {
        for (BluetoothGatt gatt : links.keySet()) {
            if (shadow(gatt).isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** Every value written to it, oldest first. */
    public synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    public synchronized byte[] lastWritten() {
        return written.isEmpty() ? null : written.get(written.size() - 1);
    }

    /** Called for each write the phone makes; devices that answer override it. */
    protected void write(BluetoothGattCharacteristic characteristic, byte[] value) {
    }

    /** Sends a value on a characteristic to every connected link that enabled its notifications. */
    public void notify(String characteristicUuid, byte[] value) {
        UUID uuid = UUID.fromString(characteristicUuid);
        List<BluetoothGatt> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<BluetoothGatt, Set<UUID>> link : links.entrySet()) {
                if (link.getValue().contains(uuid) && shadow(link.getKey()).isConnected()) {
                    targets.add(link.getKey());
                }
            }
        }
        for (BluetoothGatt gatt : targets) {
            BluetoothGattCharacteristic characteristic = find(gatt, uuid);
            BluetoothGattCallback callback = shadow(gatt).getGattCallback();
            if (characteristic != null && callback != null) {
                characteristic.setValue(value.clone());
                callback.onCharacteristicChanged(gatt, characteristic, value.clone());
            }
        }
    }

    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        for (BluetoothGattService service : services.values()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        BluetoothGattCallback phone = shadow.getGattCallback();
        shadow.setGattCallback(new Link(phone));
        synchronized (this) {
            links.put(gatt, new HashSet<>());
        }
        new Handler(Looper.getMainLooper()).post(gatt::connect);
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) {
                return characteristic;
            }
        }
        return null;
    }

    /** The peripheral's side of one link: sees the phone's writes, then tells the phone. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (GattPeripheral.this) {
                    links.remove(gatt);
                }
            }
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            synchronized (GattPeripheral.this) {
                written.add(value);
            }
            phone.onCharacteristicWrite(gatt, characteristic, status);
            write(characteristic, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            phone.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            phone.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            phone.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (CLIENT_CONFIG.equals(descriptor.getUuid()) && descriptor.getCharacteristic() != null) {
                boolean on = descriptor.getValue() != null
                        && !Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                synchronized (GattPeripheral.this) {
                    Set<UUID> notifying = links.get(gatt);
                    if (notifying != null) {
                        if (on) {
                            notifying.add(descriptor.getCharacteristic().getUuid());
                        } else {
                            notifying.remove(descriptor.getCharacteristic().getUuid());
                        }
                    }
                }
            }
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            phone.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            phone.onMtuChanged(gatt, mtu, status);
        }
    }
}
