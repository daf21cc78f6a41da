/*
 * Stand-in for FastBle's characteristic callback (not served): the outcome of a write, or each
 * value a notifying characteristic sends.
 */
package com.clj.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.clj.fastble.exception.BleException;

public abstract class BleCharacterCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);
}
