/*
 * Stand-in for the SKYBeacon SDK's manager (not served), on Android's Bluetooth LE API: the scan
 * service is an LE scan that picks out iBeacon advertisements (Apple company id 0x004C, type
 * 0x02 0x15: proximity UUID, major, minor, measured power); ranging reports, once per second on
 * the main thread, to each ranged region the beacons heard in that second, with the mean
 * signal strength of each.
 */
package com.skybeacon.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SKYBeaconManager {

    private static final long RANGING_PERIOD_MS = 1000;

    private static SKYBeaconManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "sky-ranging");
        thread.setDaemon(true);
        return thread;
    });
    private final List<SKYRegion> regions = new ArrayList<>();
    private final Map<String, Heard> heard = new LinkedHashMap<>();
    private Context context;
    private RangingBeaconsListener listener;
    private BluetoothLeScanner scanner;
    private ScanCallback scan;
    private ScheduledFuture<?> ranging;

    public static synchronized SKYBeaconManager getInstance() {
        if (instance == null) {
            instance = new SKYBeaconManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void setRangingBeaconsListener(RangingBeaconsListener listener) {
        this.listener = listener;
    }

    /** Starts the beacon scan; the callback hears when it runs. Nothing happens while Bluetooth is off. */
    public synchronized void startScanService(ScanServiceStateCallback callback) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (scan != null || adapter == null || !adapter.isEnabled()) {
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                hear(this, result);
            }
        };
        ScanCallback started = scan;
        BluetoothLeScanner activeScanner = scanner;
        main.post(() -> {
            synchronized (this) {
                if (scan != started) {
                    return;
                }
            }
            activeScanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), started);
            callback.onServiceConnected();
        });
    }

    public synchronized void stopScanService() {
        if (scan != null) {
            ScanCallback stopped = scan;
            BluetoothLeScanner activeScanner = scanner;
            onMain(() -> activeScanner.stopScan(stopped));
            scan = null;
            heard.clear();
        }
        schedule();
    }

    public synchronized void startRangingBeacons(SKYRegion region) {
        regions.add(region);
        schedule();
    }

    public synchronized void stopRangingBeasons(SKYRegion region) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            if (regions.get(i).identifier.equals(region.identifier)) {
                regions.remove(i);
            }
        }
        schedule();
    }

    private void schedule() {
        boolean wanted = scan != null && !regions.isEmpty();
        if (wanted && ranging == null) {
            ranging = clock.scheduleAtFixedRate(() -> main.post(this::report),
                    RANGING_PERIOD_MS, RANGING_PERIOD_MS, TimeUnit.MILLISECONDS);
        } else if (!wanted && ranging != null) {
            ranging.cancel(false);
            ranging = null;
        }
    }

    private void onMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main.post(action);
        }
    }

    private synchronized void hear(ScanCallback from, ScanResult result) {
        if (from != scan || result.getScanRecord() == null) {
            return;
        }
        ByteBuffer record = ByteBuffer.wrap(result.getScanRecord().getBytes());
        while (record.remaining() > 1) {
            int length = record.get() & 0xFF;
            if (length == 0 || length > record.remaining()) {
                return;
            }
            int next = record.position() + length;
            if ((record.get() & 0xFF) == 0xFF && length >= 26 && record.get() == 0x4C && record.get() == 0x00
                    && record.get() == 0x02 && record.get() == 0x15) {
                record.position(record.position() + 20);
                int power = record.get();
                String mac = result.getDevice().getAddress();
                Heard beacon = heard.get(mac);
                if (beacon == null) {
                    heard.put(mac, beacon = new Heard(power));
                }
                beacon.rssiSum += result.getRssi();
                beacon.count++;
            }
            record.position(next);
        }
    }

    private void report() {
        List<SKYRegion> ranged;
        List<SKYBeacon> beacons = new ArrayList<>();
        RangingBeaconsListener currentListener;
        synchronized (this) {
            if (ranging == null) {
                return;
            }
            for (Heard beacon : heard.values()) {
                beacons.add(new SKYBeacon(beacon.power, (double) beacon.rssiSum / beacon.count));
            }
            heard.clear();
            ranged = new ArrayList<>(regions);
            currentListener = listener;
        }
        for (SKYRegion region : ranged) {
            if (!beacons.isEmpty() && currentListener != null) {
                currentListener.onRangedBeacons(region, beacons);
            }
        }
    }

    private static final class Heard {
        final int power;
        long rssiSum;
        int count;

        Heard(int power) {
            this.power = power;
        }
    }
}
