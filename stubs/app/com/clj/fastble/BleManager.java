/*
 * Stand-in for FastBle's BleManager (not served), on Android's Bluetooth LE API: scanDevice runs
 * an LE scan for the callback's time and hands over every device found (no init needed),
 * connectDevice opens a GATT link (init gives it the context), writeDevice writes a
 * characteristic of the connected device and reports the write's outcome, notifyDevice enables a
 * characteristic's notifications and reports each value it sends.
 */
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BleManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<UUID, BleCharacterCallback> writes = new LinkedHashMap<>();
    private final Map<UUID, BleCharacterCallback> notifies = new LinkedHashMap<>();
    private Context context;
    private BluetoothGatt gatt;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** False when Bluetooth is off or the scan cannot start. */
    public boolean scanDevice(ListScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        Map<String, BluetoothDevice> found = new LinkedHashMap<>();
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                found.put(result.getDevice().getAddress(), result.getDevice());
            }
        };
        scanner.startScan(scan);
        main.postDelayed(() -> {
            scanner.stopScan(scan);
            callback.onDeviceFound(found.values().toArray(new BluetoothDevice[0]));
        }, callback.getTimeoutMillis());
        return true;
    }

    public BluetoothGatt connectDevice(BluetoothDevice device, boolean autoConnect, BleGattCallback callback) {
        return device.connectGatt(context, autoConnect, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    gatt = link;
                    callback.onConnectSuccess(link, status);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (gatt == link) {
                        gatt = null;
                    }
                    link.close();
                    callback.onConnectFailure(new BleException(status, "connection lost"));
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt link, int status) {
                callback.onServicesDiscovered(link, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt link, BluetoothGattCharacteristic characteristic, int status) {
                BleCharacterCallback write = writes.remove(characteristic.getUuid());
                if (write != null) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        write.onSuccess(characteristic);
                    } else {
                        write.onFailure(new BleException(status, "write failed"));
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt link, BluetoothGattCharacteristic characteristic) {
                BleCharacterCallback notify = notifies.get(characteristic.getUuid());
                if (notify != null) {
                    notify.onSuccess(characteristic);
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt link, BluetoothGattDescriptor descriptor, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS && CLIENT_CONFIG.equals(descriptor.getUuid())) {
                    BleCharacterCallback notify = notifies.remove(descriptor.getCharacteristic().getUuid());
                    if (notify != null) {
                        notify.onFailure(new BleException(status, "enabling notifications failed"));
                    }
                }
            }
        });
    }

    public boolean writeDevice(String serviceUuid, String characteristicUuid, byte[] data, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid, callback);
        if (characteristic == null) {
            return false;
        }
        writes.put(characteristic.getUuid(), callback);
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) {
            writes.remove(characteristic.getUuid());
            callback.onFailure(new BleException(-1, "write refused"));
            return false;
        }
        return true;
    }

    public boolean notifyDevice(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid, callback);
        if (characteristic == null) {
            return false;
        }
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
        if (!gatt.setCharacteristicNotification(characteristic, true) || config == null) {
            callback.onFailure(new BleException(-1, "characteristic does not notify"));
            return false;
        }
        notifies.put(characteristic.getUuid(), callback);
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.writeDescriptor(config)) {
            notifies.remove(characteristic.getUuid());
            callback.onFailure(new BleException(-1, "enabling notifications refused"));
            return false;
        }
        return true;
    }

    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid, BleCharacterCallback callback) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            callback.onFailure(new BleException(-1, gatt == null ? "not connected" : "no such characteristic"));
        }
        return characteristic;
    }
}
