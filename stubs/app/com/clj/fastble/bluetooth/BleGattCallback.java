/*
 * Stand-in for FastBle's connection callback (not served): a BluetoothGattCallback that also hears
 * whether the link came up (onConnectSuccess) or could not be held (onConnectFailure).
 */
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback extends BluetoothGattCallback {

    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    public abstract void onConnectFailure(BleException exception);
}
