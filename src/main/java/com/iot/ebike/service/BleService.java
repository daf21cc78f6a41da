/*
 * Exposes Bluetooth LE scanning to other components through a bound service. A client binds, gets
 * the IBleInterface binder and calls scan with its own IBleScanCallback. The scan runs on the
 * shared BleManager, and each batch of found devices is pushed back across the binder to that
 * callback.
 */
package com.iot.ebike.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.ListScanCallback;
import com.iot.ebike.service.aidl.IBleInterface;
import com.iot.ebike.service.aidl.IBleScanCallback;

public class BleService extends Service {

    private BleManager manager;

    /**
     * scan returns as soon as the scan is started, and devices reach the client later through the
     * captured callback.
     */
    private IBleInterface.Stub binder = new IBleInterface.Stub() {
        @Override
        public void scan(IBleScanCallback callback) throws RemoteException {
            manager.scanDevice(new ListScanCallback(10 * 1000) {
                @Override
                public void onDeviceFound(BluetoothDevice[] devices) {
                    try {
                        callback.onScan(devices);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Android runs onCreate before any client can bind, so manager is set before scan can use
        // it.
        manager = BleManager.getInstance();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
