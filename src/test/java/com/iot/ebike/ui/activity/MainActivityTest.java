/*
 * Runs MainActivity after an SMS login, with a GPS fix, BackendServer bikes and trips, and a Baidu
 * map. The first test covers the map: the deposit prompt, markers around the fix, banners, a pair
 * of quick moves where a stale answer is dropped, the drawer menu, customer service, recentring
 * and the debug screen. The second test follows the ride button from no fix to a scanned unlock,
 * then a trip that turns it into a lock button, and then a payment dialog for an unpaid trade that
 * is offered only once. The scan and hasMarkerAt helpers feed a QR result back and look for a
 * marker at a bike's exact coordinates.
 */
package com.iot.ebike.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.device.Gps;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.pay.PayDialog;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.ui.TestUI;
import com.iot.ebike.ui.ble.LockActivity;
import com.iot.ebike.ui.ble.UnlockActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class MainActivityTest {

    private static final String PHONE = "13900000004";

    @Before
    public void setUp() throws Exception {
        // Location permissions are granted up front, so the screen can take fixes without asking.
        Screens.freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A missing deposit, the fix on the map, the bikes around it, banners, drawer, service. */
    @Test
    public void mapAroundTheFixWithBannersAndMenu() throws InterruptedException {
        Screens.login(PHONE);
        MainActivity main = Screens.follow(MainActivity.class, () -> MainActivity.launch(Screens.host()));
        // This user has not paid a deposit, so opening the main screen also starts the completion
        // screen with the real-name flag set.
        assertTrue(Screens.started(CompletionInfoActivity.class).getBooleanExtra("EXTRA_NEED_VERIFY_REAL_NAME", false));

        Gps.fix(31.231, 121.474);
        BaiduMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Bike 100000002 is close enough to the fix to get a marker, while bike 100000006 is not.
        waitFor("bikes around the fix", () -> hasMarkerAt(map, BackendServer.get().bike("100000002")));
        assertFalse("too far", hasMarkerAt(map, BackendServer.get().bike("100000006")));
        assertEquals(31.231, SessionManager.get().current().getLocation().latitude, 1e-9);
        // The fix is saved in both the session and the preferences. Index 1 of the saved pair
        // holds the longitude, as 121.474 shows.
        assertEquals(121.474, AppProfile.pref().getLastLocation()[1], 1e-9);
        // Three banner items are expected.
        waitFor("banners", () -> ((Banner) main.findViewById(R.id.banner)).getChildCount() == 3);

        // Two quick moves, the first centre's answer in before the second move is handled: only
        // the second centre's answer (nothing within reach) is drawn.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.3, 121.55)));
        // Idling here lets the first move's request go out before the second move.
        shadowOf(Looper.getMainLooper()).idle();
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30.5, 120.0)));
        // The real sleep gives the first move's answer time to arrive. The idle then runs the
        // second move.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("stale markers", hasMarkerAt(map, BackendServer.get().bike("100000006")));
        // The second centre has no bikes in reach, so in the end no overlay is left.
        waitFor("the second centre's markers", () -> map.getOverlays().isEmpty());

        // A one-element array lets the anonymous listener write the latest drawer state.
        int[] drawer = {DrawerLayout.STATE_IDLE};
        ((DrawerLayout) main.findViewById(R.id.drawer)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawer[0] = state;
            }
        });
        main.findViewById(R.id.left_icon).performClick();
        // Right after the click the drawer is moving, which shows that the icon opens it.
        assertEquals("drawer opening", DrawerLayout.STATE_SETTLING, drawer[0]);
        int[] items = {R.id.nav_wallet, R.id.nav_trips, R.id.nav_notices, R.id.nav_settings};
        Class<?>[] screens = {MyWalletActivity.class, MyTripsActivity.class, NoticeMsgActivity.class, SettingsActivity.class};
        // items and screens are matched by index, so each menu entry must start the activity at
        // the same position.
        for (int i = 0; i < items.length; i++) {
            ((NavigationView) main.findViewById(R.id.navi_menu)).getMenu().performIdentifierAction(items[i], 0);
            Screens.started((Class<? extends Activity>) screens[i]);
        }
        Screens.tap(main, R.id.custom_service);
        Screens.started(CustomServiceActivity.class);

        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.3, 121.55)));
        // The map is moved away first, so recentring can be seen moving it back to within 1e-6
        // degrees of the fix.
        Screens.tap(main, R.id.my_location);
        waitFor("back at the fix", () -> Math.abs(map.getMapStatus().target.latitude - 31.231) < 1e-6);

        // Debug builds: a long press on the toolbar opens the test screen.
        main.findViewById(R.id.toolbar).performLongClick();
        Screens.started(TestUI.class);
    }

    /**
     * The ride button waits for a fix, scans to unlock (an unknown bike refused), returns
     * in a trip; unpaid once.
     */
    @Test
    public void rideButtonFollowsTheTripState() {
        Screens.login(PHONE);
        // The deposit is marked on the server and the user is refreshed, so the app knows about it
        // before the screen opens and the ride button is offered.
        BackendServer.get().setDeposited(PHONE, true);
        Screens.refreshUser();
        MainActivity main = Screens.follow(MainActivity.class, () -> MainActivity.launch(Screens.host()));
        ImageView ride = main.findViewById(R.id.lock_or_unlock);
        assertEquals(R.drawable.ic_main_unlock, shadowOf(ride.getDrawable()).getCreatedFromResId());

        Screens.tap(main, R.id.lock_or_unlock);
        // With no fix the button only shows a toast and starts nothing.
        assertEquals("no fix yet", main.getString(R.string.please_location_self), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
        Gps.fix(31.231, 121.474);
        waitFor("the fix", () -> SessionManager.get().current().getLocation() != null);
        // An unknown bike number is refused with the server's message.
        scan(main, "999999999");
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("车辆编号不存在", ShadowToast.getTextOfLatestToast());
        scan(main, "100000001");
        // A known bike opens UnlockActivity with its lock info. The plate number must match the
        // server's record.
        LockInfo lock = (LockInfo) Screens.started(UnlockActivity.class).getSerializableExtra("bike_lock_info");
        assertEquals(BackendServer.get().bike("100000001").get("lpNo"), lock.getLpNo());

        BackendServer.get().startTrip(PHONE, "100000002");
        Screens.refreshUser();
        // An ongoing trip switches the button to the lock icon, and pressing it opens
        // LockActivity.
        assertEquals(R.drawable.ic_main_lock, shadowOf(ride.getDrawable()).getCreatedFromResId());
        Screens.tap(main, R.id.lock_or_unlock);
        Screens.started(LockActivity.class);

        BackendServer.get().addUnpaidTrade(PHONE, 15);
        Screens.refreshUser();
        // An unpaid trade raises a PayDialog on refresh.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().dismiss();
        int shown = ShadowDialog.getShownDialogs().size();
        // Another refresh after the dismissal shows no new dialog, so the offer is made only once.
        Screens.refreshUser();
        assertEquals("offered once", shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Taps the ride button and expects ScanQrCodeActivity to be started for a result. It then
     * returns the given bike number as if scanned.
     */
    private static void scan(MainActivity main, String bikeNo) {
        ShadowToast.reset();
        Screens.tap(main, R.id.lock_or_unlock);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan intent is cleared, so a later Screens.started finds the screen that the result
        // opens rather than the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("bike_no", bikeNo));
    }

    /**
     * Only Marker overlays have a position. The coordinates must equal the server's lat and lng
     * exactly, with no tolerance.
     */
    private static boolean hasMarkerAt(BaiduMap map, Map<String, Object> bike) {
        for (Overlay overlay : map.getOverlays()) {
            LatLng p = overlay instanceof Marker ? ((Marker) overlay).getPosition() : null;
            if (p != null && p.latitude == ((Number) bike.get("lat")).doubleValue()
                    && p.longitude == ((Number) bike.get("lng")).doubleValue()) {
                return true;
            }
        }
        return false;
    }
}
