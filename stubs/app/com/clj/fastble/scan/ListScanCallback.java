/*
 * Stand-in for FastBle's list scan callback (not served): a scan of the given length whose
 * devices are handed over all at once when it ends (BleManager.scanDevice).
 */
package com.clj.fastble.scan;

import android.bluetooth.BluetoothDevice;

public abstract class ListScanCallback {

    private final long timeoutMillis;

    public ListScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /** Every device found during the scan, each once, in the order found. */
    public abstract void onDeviceFound(BluetoothDevice[] devices);
}
