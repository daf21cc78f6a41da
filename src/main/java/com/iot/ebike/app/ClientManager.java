package com.iot.ebike.app;

import com.galtavia.blelocker.library.BluetoothClient;
import com.galtavia.blelocker.library.BluetoothContext;

/**
 * The one lock client of the process, made on BluetoothContext's context at first use.
 */
public class ClientManager {

    private static BluetoothClient client;

    public static synchronized BluetoothClient get() {
        // A new context (a fresh application) gets a fresh client.
        if (client == null || client.getContext() != BluetoothContext.get()) {
            client = new BluetoothClient(BluetoothContext.get());
        }
        return client;
    }
}
