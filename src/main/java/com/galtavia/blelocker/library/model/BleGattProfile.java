/*
 * Turns a list of discovered GATT services into a map from each service UUID to its characteristic
 * UUIDs, and prints that map as indented text. The constructor reads only UUIDs, so the profile
 * keeps no live Bluetooth objects after it returns.
 */
package com.galtavia.blelocker.library.model;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The services found on a connected device, each with its characteristics.
 */
public class BleGattProfile {

    /**
     * Keeps services in discovery order; a later service with the same UUID replaces the earlier
     * list but stays at the earlier position.
     */
    private final Map<UUID, List<UUID>> services = new LinkedHashMap<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            List<UUID> characters = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                characters.add(characteristic.getUuid());
            }
            services.put(service.getUuid(), characters);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<UUID, List<UUID>> service : services.entrySet()) {
            sb.append("Service: ").append(service.getKey()).append('\n');
            for (UUID character : service.getValue()) {
                // Each service gives one line, then one line per characteristic indented by two
                // spaces, e.g. "Service: <uuid>\n  Character: <uuid>\n".
                sb.append("  Character: ").append(character).append('\n');
            }
        }
        return sb.toString();
    }
}
