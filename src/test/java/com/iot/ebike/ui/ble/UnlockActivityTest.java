/*
 * Exercises the unlock flows against a simulated lock, GPS, BLE air, QR camera and the host's
 * BackendServer. setUp gives every test a logged-in, deposited rider with location and camera
 * permission, Bluetooth on, and a BikeLock built from the bike's server-side MAC and lpNo. The
 * first test goes from the main screen's scan through the scanner's result to UnlockActivity. The
 * others launch UnlockActivity directly through start, which puts a fix in the session, fetches
 * the lock info synchronously and builds the activity the launch started. The cases cover a full
 * unlock, a fallback search by lpNo, a refused key, and the beacon scan's lifecycle.
 */
package com.iot.ebike.ui.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.baidu.mapapi.map.MyLocationData;
import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.device.BikeLock;
import com.iot.ebike.host.device.Gps;
import com.iot.ebike.host.device.LeAir;
import com.iot.ebike.host.device.QrCamera;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.session.Sessions;
import com.iot.ebike.session.TripState;
import com.iot.ebike.ui.activity.MainActivity;
import com.iot.ebike.ui.activity.ScanQrCodeActivity;
import com.iot.ebike.ui.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class UnlockActivityTest {

    private static final String PHONE = "13900000061";
    private static final String BIKE = "100000001";

    /**
     * Rebuilt in setUp for each test, so no test sees another's lock state.
     */
    private Application app;
    private BikeLock lock;

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Map<String, Object> bike = BackendServer.get().bike(BIKE);
        // The third constructor argument is the lock's starting key serial: the refused case reads
        // back 7 unchanged, and a successful unlock leaves 8.
        lock = new BikeLock((String) bike.get("bMac"), (String) bike.get("lpNo"), 7);
        Screens.login(PHONE);
        BackendServer.get().setDeposited(PHONE, true);
        Screens.refreshUser();
        // Toasts from login are cleared so each test's last toast is the unlock screen's own.
        ShadowToast.reset();
    }

    /** Scan on the main screen, lock info, connect, status, key, open, the record uploaded and deleted. */
    @Test
    public void unlockFromTheMainScreen() {
        MainActivity main = Screens.follow(MainActivity.class, () -> MainActivity.launch(Screens.host()));
        Gps.fix(31.231, 121.474);
        waitFor("a fix", () -> SessionManager.get().current().getLocation() != null);
        main.findViewById(R.id.lock_or_unlock).performClick();
        // The tap starts the scanner for a result; it is taken from main's shadow and cleared from
        // the app's queue, so that Screens.follow below finds UnlockActivity as the next started
        // activity.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        // The camera is installed before the scanner activity is built.
        QrCamera.install();
        ScanQrCodeActivity scanner = Robolectric.buildActivity(ScanQrCodeActivity.class, scan.intent).setup().get();
        assertTrue(QrCamera.show(scanner, QrCamera.bikeUrl(BIKE)));
        waitFor("the code read", scanner::isFinishing);
        // The scanner's result is handed to main by hand, as the system would deliver it, and main
        // then starts UnlockActivity.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        UnlockActivity unlock = Screens.follow(UnlockActivity.class);
        waitFor("unlocked", unlock::isFinishing);
        assertEquals(app.getString(R.string.open_lock_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isOpen());
        // The serial goes from 7 to 8, so one key was consumed by the open.
        assertEquals("the key is used up", 8, lock.keySerial());
        assertTrue("record deleted from the lock", lock.records().isEmpty());
        assertEquals("the record's battery %", "83", BackendServer.get().bike(BIKE).get("cap"));
        // The trip state updates asynchronously after the unlock, so it is polled.
        waitFor("in a trip", () -> Screens.request().user().tripState().getValue() == TripState.INTRIP);
        assertEquals(BIKE, ((Map<?, ?>) BackendServer.get().userInfo(PHONE).get("currTrip")).get("bNumber"));
    }

    /** The lock is out of reach at its stored MAC, then found by its lpNo when it comes near. */
    @Test
    public void searchesByLpNoWhenTheStoredMacDoesNotAnswer() {
        // Out of range, the lock does not answer at its stored MAC.
        lock.setInRange(false);
        LeAir.advertise("88:3F:4A:00:00:0A", null, -70); // a device with no name is passed over
        UnlockActivity unlock = launch();
        BluetoothDevice stored = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac());
        // Two GATT connections to the stored address, the first attempt and its retry, come before
        // the screen falls back to an LE scan.
        waitFor("first connect and its retry", () -> shadowOf(stored).getBluetoothGatts().size() == 2);
        // A registered LE scan callback shows that the search by lpNo has begun.
        waitFor("the search", () -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // Back in range, the lock can be found by the search and connected to.
        lock.setInRange(true);
        waitFor("unlocked", unlock::isFinishing);
        assertEquals(app.getString(R.string.open_lock_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isOpen());
        // The lock found by lpNo has the same MAC, so its connect is a third GATT on the stored
        // device.
        assertEquals(3, shadowOf(stored).getBluetoothGatts().size());
    }

    /** A lock provisioned with another secret refuses the server's key: it stays shut, no trip. */
    @Test
    public void wrongKeyIsRefused() {
        // Provisioned with another secret, the lock rejects the key the server issues for it.
        lock.provisionWith("another fleet's secret");
        UnlockActivity unlock = launch();
        waitFor("refused", unlock::isFinishing);
        assertEquals(app.getString(R.string.open_lock_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isOpen());
        // A refused key is not consumed, so the serial stays at 7, no record is left on the lock
        // and the server starts no trip.
        assertEquals(7, lock.keySerial());
        assertTrue(lock.records().isEmpty());
        assertNull(BackendServer.get().userInfo(PHONE).get("currTrip"));
    }

    /** With the beacon scan on: leaving mid-scan connects nothing; of two ranging answers only the first connects. */
    @Test
    public void beaconScanEndsOnceAndWithTheScreen() {
        BackendServer.get().setBlueFlag(1);
        Screens.refreshUser();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(lock.mac());
        // The screen is torn down right after setup, while its beacon scan is still running.
        start().pause().stop().destroy();
        // The wait runs past 3.5 s, beyond the 3 s scan, so any connect the scan would still make
        // has had its chance to happen.
        long end = System.currentTimeMillis() + 3500;
        waitFor("the 3 s scan", () -> System.currentTimeMillis() > end);
        assertTrue("no connect after leaving", shadowOf(device).getBluetoothGatts().isEmpty());

        UnlockActivity unlock = launch();
        // Two ranging callbacks are delivered by hand with an empty list; a single GATT afterwards
        // shows only the first of them led to a connect.
        unlock.onRangedBeacons(null, Collections.emptyList());
        unlock.onRangedBeacons(null, Collections.emptyList());
        waitFor("unlocked", unlock::isFinishing);
        assertEquals(app.getString(R.string.open_lock_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
    }

    /** As MainActivity does after a scan, with the fix it keeps in the session. */
    private UnlockActivity launch() {
        return start().get();
    }

    /**
     * Returns the controller after setup so a caller can drive the lifecycle further. The
     * session's fix is set first, at the same coordinates the main-screen test uses. The lock info
     * is awaited before the launch because the launch carries it.
     */
    private ActivityController<UnlockActivity> start() {
        SessionManager.get().current().updateLocation(
                new MyLocationData.Builder().latitude(31.231).longitude(121.474).build());
        LockInfo info = Sessions.await(Screens.request().bike().getLockInfoByNo(BIKE));
        UnlockActivity.launch(Screens.host(), info, BIKE);
        // Screens.started checks that the next started intent names UnlockActivity, and that
        // intent is built the way the system would start it.
        return Robolectric.buildActivity(UnlockActivity.class, Screens.started(UnlockActivity.class)).setup();
    }
}
