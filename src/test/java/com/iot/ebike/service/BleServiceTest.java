/*
 * Binds BleService inside Robolectric and hands it a scan callback that must be reached through
 * the AIDL proxy. Then it checks that every device seen during the scan window reaches the client
 * in a single onScan call.
 */
package com.iot.ebike.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.device.Jdy08;
import com.iot.ebike.host.device.LeAir;
import com.iot.ebike.service.aidl.IBleInterface;
import com.iot.ebike.service.aidl.IBleScanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A bound client's scan through IBleInterface. */
@RunWith(HostRunner.class)
public class BleServiceTest {

    @Test
    public void scanHandsAllDevicesFoundToTheCallbackAtOnce() throws Exception {
        // The adapter is switched on before the service is created, so the scan has a radio to run
        // on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // These two devices are present before the scan starts. The third one appears only after
        // nine seconds of looper time.
        LeAir.advertise("C4:00:00:00:00:01", "Lock-1", -60);
        Jdy08.near("C4:00:00:00:00:02", -70);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleService.class);
        // The client talks to the service only through IBleInterface, as a bound client would, and
        // never through the BleService object.
        IBleInterface ble = IBleInterface.Stub.asInterface(
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));

        // Each onScan call adds one array here, so the list size counts the callbacks and each
        // entry holds the devices of one batch.
        List<BluetoothDevice[]> calls = new ArrayList<>();
        IBleScanCallback.Stub client = new IBleScanCallback.Stub() {
            @Override
            public void onScan(BluetoothDevice[] devices) {
                calls.add(devices);
            }
        };
        // The client lives in another process: the service reaches it through the proxy.
        ble.scan(IBleScanCallback.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return client.transact(code, data, reply, flags);
            }
        }));
        // The device added at nine seconds is still expected in the batch, so the batch can only
        // go out between nine and ten seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        LeAir.advertise("C4:00:00:00:00:03", "Lock-3", -80);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exactly one call: the devices are not passed on one by one as they are found.
        assertEquals(1, calls.size());
        // The addresses are compared as sets, so neither the order in the array nor repeated
        // reports of one device affect the outcome.
        assertEquals(new HashSet<>(Arrays.asList("C4:00:00:00:00:01", "C4:00:00:00:00:02", "C4:00:00:00:00:03")),
                Arrays.stream(calls.get(0)).map(BluetoothDevice::getAddress).collect(Collectors.toSet()));
    }
}
