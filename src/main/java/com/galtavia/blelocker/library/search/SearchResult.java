/*
 * Wraps one found BluetoothDevice in a public final field set at construction.
 */
package com.galtavia.blelocker.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public final BluetoothDevice device;

    public SearchResult(BluetoothDevice device) {
        this.device = device;
    }
}
