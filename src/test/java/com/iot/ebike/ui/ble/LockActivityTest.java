/*
 * Ends a trip from the main screen with a simulated BLE lock, beacon and GPS fix. The rider is
 * logged in and deposited, with a trip started on the bike whose lock is open for them. The first
 * tap on lock_or_unlock starts a LockActivity that refuses and finishes, and the trip stays
 * INTRIP. After the lock is closed by hand, a second tap returns the bike in the station. The
 * lock's record is then cleared and the server drops currTrip, frees the bike and sets the trip's
 * status to 1. A LockActivity built with no trip left finishes at once.
 */
package com.iot.ebike.ui.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.device.Beacon;
import com.iot.ebike.host.device.BikeLock;
import com.iot.ebike.host.device.Gps;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.session.TripState;
import com.iot.ebike.ui.activity.MainActivity;
import com.iot.ebike.ui.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class LockActivityTest {

    private static final String PHONE = "13900000062";
    private static final String BIKE = "100000002";

    /**
     * From the main screen in a trip; an open lock refuses the return; closed by hand, its
     * record goes up, the trip ends and the beacon near the bike tells the station.
     */
    @Test
    public void returnAfterTheLockIsClosedByHand() throws Exception {
        // This class has no @Before, so the fresh session is set up at the start of its only test.
        Screens.freshStart();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The lock screens work over Bluetooth LE, so the shadow's default adapter is switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Map<String, Object> bike = BackendServer.get().bike(BIKE);
        // The simulated lock takes the MAC and lpNo the server holds for this bike, so the app's
        // lookup by bike number leads to it.
        BikeLock lock = new BikeLock((String) bike.get("bMac"), (String) bike.get("lpNo"), 30);
        Beacon.at("D0:00:00:00:00:01", 2);
        // Blue flag 1 turns on the beacon scan, which lets the return be reported as in a station.
        BackendServer.get().setBlueFlag(1);
        Screens.login(PHONE);
        BackendServer.get().setDeposited(PHONE, true);
        BackendServer.get().startTrip(PHONE, BIKE);
        lock.setOpenFor(PHONE);
        // The deposit and trip were set only on the server; reloading the user info lets the app
        // start in INTRIP.
        Screens.refreshUser();
        MainActivity main = Screens.follow(MainActivity.class, () -> MainActivity.launch(Screens.host()));
        Gps.fix(31.2298, 121.4751);
        // The fix arrives asynchronously, so the wait ensures the session holds a location before
        // the lock button is tapped.
        waitFor("a fix", () -> SessionManager.get().current().getLocation() != null);
        // Earlier toasts are cleared so the two checks below read only the lock screen's messages.
        ShadowToast.reset();

        main.findViewById(R.id.lock_or_unlock).performClick();
        LockActivity refused = Screens.follow(LockActivity.class);
        waitFor("refused", refused::isFinishing);
        assertEquals(app.getString(R.string.please_lock_bike_before_return), ShadowToast.getTextOfLatestToast());
        // The refused attempt leaves the server-side trip running, so the user's state is still
        // INTRIP.
        assertTrue(Screens.request().user().tripState().getValue() == TripState.INTRIP);

        // Closing by hand changes only the simulated lock; the app learns of it on the next
        // attempt.
        lock.closeByHand();
        main.findViewById(R.id.lock_or_unlock).performClick();
        LockActivity returned = Screens.follow(LockActivity.class);
        waitFor("returned", returned::isFinishing);
        assertEquals(app.getString(R.string.return_bike_success_in_station), ShadowToast.getTextOfLatestToast());
        // The lock's stored record was read and uploaded before being deleted, leaving the lock
        // with none.
        assertTrue("record deleted from the lock", lock.records().isEmpty());
        assertNull(BackendServer.get().userInfo(PHONE).get("currTrip"));
        assertFalse((Boolean) BackendServer.get().bike(BIKE).get("inUse"));
        // The first trip on the server is the one started above; its status 1 comes from this
        // return.
        assertEquals(1, BackendServer.get().trips(PHONE).get(0).get("status"));

        // With no trip left the screen closes quietly.
        assertTrue(Robolectric.buildActivity(LockActivity.class).setup().get().isFinishing());
    }
}
