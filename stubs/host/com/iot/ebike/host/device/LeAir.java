/*
 * Stand-in for the radio space around the phone (host side, for runs and tests): the Bluetooth LE
 * devices that advertise near it. Robolectric's shadows keep the phone's scans; this class plays
 * the advertisers into them. A scan started with BluetoothLeScanner.startScan finds every
 * advertiser at once (ShadowBluetoothLeScanner's stored results); running scans, and scans
 * started with the older BluetoothAdapter.startLeScan, hear each advertiser on the main looper
 * every 200 ms of real time, as a device repeats its advertisement.
 */
package com.iot.ebike.host.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public final class LeAir {

    /** Advertising interval of every device, in real milliseconds. */
    private static final long INTERVAL_MS = 200;

    private static final Map<String, ScanResult> adverts = new LinkedHashMap<>();
    private static BluetoothAdapter adapter;
    private static ScheduledExecutorService radio;
    private static boolean roundPending;

    private LeAir() {
    }

    /** The phone's view of the device at this address (cached per address), named as given. */
    public static synchronized BluetoothDevice device(String mac, String name) {
        BluetoothDevice device = currentAdapter().getRemoteDevice(mac.toUpperCase());
        if (name != null) {
            shadowOf(device).setName(name);
        }
        return device;
    }

    /** Starts advertising a plain device with its name in the scan record. */
    public static BluetoothDevice advertise(String mac, String name, int rssi) {
        BluetoothDevice device = device(mac, name);
        advertise(device, rssi, record(name, null));
        return device;
    }

    /** Starts (or changes) the advertisement of a device: its signal strength and raw scan record. */
    public static synchronized void advertise(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BluetoothAdapter current = currentAdapter();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord), rssi,
                SystemClock.elapsedRealtimeNanos());
        forget(current, adverts.put(device.getAddress(), result));
        shadowOf(current.getBluetoothLeScanner()).addScanResult(result);
        startRadio();
        new Handler(Looper.getMainLooper()).post(LeAir::round);
    }

    /** Stops the advertisement of the device at this address. */
    public static synchronized void stop(String mac) {
        forget(currentAdapter(), adverts.remove(mac.toUpperCase()));
    }

    /**
     * A scan record: the flags (general discoverable, LE only), the complete local name when given,
     * then the given manufacturer data (company id first, little endian) when given.
     */
    public static byte[] record(String name, byte[] manufacturerData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(ScanRecord.DATA_TYPE_FLAGS);
        out.write(0x06);
        if (name != null) {
            byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length + 1);
            out.write(ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE);
            out.write(bytes, 0, bytes.length);
        }
        if (manufacturerData != null) {
            out.write(manufacturerData.length + 1);
            out.write(ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA);
            out.write(manufacturerData, 0, manufacturerData.length);
        }
        return out.toByteArray();
    }

    /** A new phone (Robolectric resets the adapter for each test) starts in a silent room. */
    private static BluetoothAdapter currentAdapter() {
        BluetoothAdapter current = BluetoothAdapter.getDefaultAdapter();
        if (current != adapter) {
            adverts.clear();
            adapter = current;
        }
        return current;
    }

    private static void forget(BluetoothAdapter current, ScanResult result) {
        if (result != null) {
            Set<ScanResult> stored = ReflectionHelpers.getField(
                    shadowOf(current.getBluetoothLeScanner()), "scanResults");
            stored.remove(result);
        }
    }

    private static void startRadio() {
        if (radio == null) {
            radio = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "le-air");
                thread.setDaemon(true);
                return thread;
            });
            radio.scheduleAtFixedRate(LeAir::tick, INTERVAL_MS, INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private static synchronized void tick() {
        if (!adverts.isEmpty() && !roundPending) {
            roundPending = true;
            new Handler(Looper.getMainLooper()).post(LeAir::round);
        }
    }

    /** One advertising round, on the main looper: every running scan hears every advertiser. */
    private static void round() {
        List<ScanResult> heard;
        BluetoothAdapter current;
        synchronized (LeAir.class) {
            roundPending = false;
            current = currentAdapter();
            heard = new ArrayList<>(adverts.values());
        }
        if (heard.isEmpty()) {
            return;
        }
        BluetoothLeScanner scanner = current.getBluetoothLeScanner();
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            for (ScanResult result : heard) {
                if (scan.scanCallback() != null) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(current).getLeScanCallbacks())) {
            for (ScanResult result : heard) {
                callback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }
        }
    }
}
