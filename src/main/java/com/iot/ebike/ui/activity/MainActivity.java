/*
 * Keeps the rider's location, the map, the nearby bikes and sites, and the ride button in step
 * through streams bound to the screen's DESTROY event. Location fixes land in lastFix, are saved
 * to preferences and sent both to the session and to the map, while orientation events feed
 * direction into the same display. Each finished map move triggers the two nearby requests for the
 * new centre and redraws every marker. The trip-state stream picks the button icon and the branch
 * taken on a tap, and the abnormal-state stream opens the completion screen or a payment. lastFix,
 * direction and dealtDeposit are the state these handlers share.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.BuildConfig;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.app.Global;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.location.MapChangeEvent;
import com.iot.ebike.location.MapChangeEventOnSubscribe;
import com.iot.ebike.location.OrientationOnSubscribe;
import com.iot.ebike.pay.PayHelper;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.request.meta.AbnormalState;
import com.iot.ebike.request.model.Bike;
import com.iot.ebike.request.model.Site;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.session.TripState;
import com.iot.ebike.ui.TestUI;
import com.iot.ebike.ui.ble.LockActivity;
import com.iot.ebike.ui.ble.UnlockActivity;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.ImageUtil;
import com.iot.ebike.util.RxUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.youth.banner.Banner;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen: the map with the rider's location and the bikes and sites around its centre,
 * the banners, the drawer menu, and the button that starts or ends a ride by the trip state.
 */
public class MainActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to pick out the scanner's answer.
     */
    private static final int REQUEST_SCAN_QR_CODE = 1;

    /**
     * Minimum time between fixes asked of each provider; the distance threshold passed with it is
     * 0 metres.
     */
    private static final long LOCATION_INTERVAL_MS = 2000;

    /**
     * Zoom used when jumping to the saved location or to the first fix; myLocation keeps whatever
     * zoom the map has.
     */
    private static final float STREET_ZOOM = 17f;

    @BindView(R.id.banner) Banner banner;
    @BindView(R.id.map) MapView mapView;
    @BindView(R.id.current_location) ImageView marker;
    @BindView(R.id.lock_or_unlock) ImageView lockOrUnlock;
    @BindView(R.id.custom_service) ImageView customService;
    @BindView(R.id.drawer) DrawerLayout drawer;
    @BindView(R.id.navi_menu) NavigationView menu;

    /**
     * Taken from mapView in bindViews; every method that moves or draws on the map goes through
     * it.
     */
    private BaiduMap baiduMap;
    /**
     * Kept so onDestroy can remove the listener; null until startLocation runs.
     */
    private LocationManager locationManager;
    /**
     * Every fix from any registered provider goes through onLocation; provider status changes are
     * ignored.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override public void onProviderEnabled(String provider) {
        }

        @Override public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Latest fix, or null until the first arrives; while null, the ride button and the my-location
     * button only show a toast.
     */
    private Location lastFix;
    /**
     * Latest heading from the orientation stream, drawn with the next location update.
     */
    private float direction;
    /**
     * Set on the first deposit state so the completion screen opens at most once for this
     * instance.
     */
    private boolean dealtDeposit;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override protected int layout() {
        return R.layout.activity_main;
    }

    @Override protected void setupToolBar(@NonNull View toolbar) {
        super.setupToolBar(toolbar);
        ToolbarHelper.leftOperatorToolBar(toolbar, R.drawable.ic_main_menu,
                v -> drawer.openDrawer(GravityCompat.START));
        if (BuildConfig.DEBUG) {
            toolbar.setOnLongClickListener(v -> {
                TestUI.launch(this);
                return true;
            });
        }
    }

    /**
     * Turns on the my-location layer so setMyLocationData draws the rider's dot and heading.
     */
    @Override protected void bindViews() {
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        menu.setNavigationItemSelectedListener(this::onMenuItemSelected);
        banner.setImageLoader(ImageUtil.getBannerImageLoader());
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Watched before the map moves to the saved location, so that move loads the bikes too.
        watchMapChanges();
        // Stored as [lat, lng] by onLocation; null when no fix was ever saved, and then the map
        // keeps its default view until the first fix.
        double[] last = AppProfile.pref().getLastLocation();
        if (last != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(last[0], last[1]), STREET_ZOOM));
        }
        startLocation();
        loadBanners();
        watchUserState();
    }

    @Override protected void onResume() {
        super.onResume();
        // The map view follows the activity lifecycle only through these forwarded calls.
        mapView.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override protected void onDestroy() {
        // Null if startLocation never ran; removing the listener stops fixes reaching a destroyed
        // screen.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    // Location
    // =============================================================================================

    /**
     * Listens until the screen is destroyed: the unlock and return screens above it read the
     * session's location.
     */
    private void startLocation() {
        // Orientation events stop at DESTROY through bindUntilEvent, while location updates are
        // removed by hand in onDestroy.
        Observable.create(new OrientationOnSubscribe(this))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onDirection);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS and network are both registered when the device has them, so fixes may arrive
            // from either one; a provider the device lacks is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0, locationListener);
                }
            }
        } catch (SecurityException e) {
            // Reached when location permission is missing; the rider is asked to allow location,
            // and lastFix stays null unless a fix still arrives.
            ToastUtils.showShortToast(R.string.please_location_self);
        }
    }

    private void onLocation(Location location) {
        // Only the first fix recentres the map; later fixes move the dot but leave the view where
        // the rider has panned it.
        boolean first = lastFix == null;
        lastFix = location;
        // Saved so the next launch can open on this spot before any fix arrives.
        AppProfile.pref().setLastLocation(location.getLatitude(), location.getLongitude());
        showLocation();
        if (first) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), STREET_ZOOM));
        }
    }

    /**
     * A heading that arrives before any fix is only stored, because showLocation reads lastFix.
     */
    private void onDirection(Float direction) {
        this.direction = direction;
        if (lastFix != null) {
            showLocation();
        }
    }

    /**
     * Requires lastFix to be non-null; the same record goes to the session through current() and
     * to the map's location layer.
     */
    private void showLocation() {
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(lastFix.getAccuracy())
                .direction(direction)
                .latitude(lastFix.getLatitude())
                .longitude(lastFix.getLongitude())
                .build();
        current().updateLocation(data);
        baiduMap.setMyLocationData(data);
    }

    @OnClick(R.id.my_location)
    protected void myLocation() {
        if (lastFix == null) {
            ToastUtils.showShortToast(R.string.please_location_self);
        } else {
            // Recentres on the last fix without changing the zoom.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(lastFix.getLatitude(), lastFix.getLongitude())));
        }
    }

    // Bikes and sites around the map's centre
    // =============================================================================================

    private void watchMapChanges() {
        // Only FINISH events pass, so a drag triggers one load when it ends instead of one per
        // frame, and the map's new centre becomes the search point.
        Observable.create(new MapChangeEventOnSubscribe(baiduMap))
                .filter(event -> event.getStatus() == MapChangeEvent.Status.FINISH)
                .map(event -> event.getMapStatus().target)
                // A new centre drops the request still in flight, so only the latest is drawn.
                .switchMap(this::loadNearby)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe();
    }

    /**
     * zip emits once both requests have answered, drawing bikes and sites together; a failure in
     * either shows one toast and completes empty, so the outer switchMap stream survives and keeps
     * serving later moves.
     */
    private Observable<Boolean> loadNearby(LatLng center) {
        return Observable.zip(
                request().bike().nearby(center.latitude, center.longitude),
                request().bike().nearbySite(center.latitude, center.longitude),
                this::showNearby)
                .doOnError(throwable -> ToastUtils.showShortToast(R.string.request_error))
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * Clears every overlay first, so markers from the previous centre disappear; a null list draws
     * nothing of that kind, and sites are added before bikes. The true returned is only the zipped
     * value, which nothing reads.
     */
    private boolean showNearby(List<Bike> bikes, List<Site> sites) {
        baiduMap.clear();
        if (sites != null) {
            // One icon per kind is made and shared by all of its markers.
            BitmapDescriptor siteIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_site);
            for (Site site : sites) {
                baiduMap.addOverlay(new MarkerOptions()
                        .position(new LatLng(site.getLat(), site.getLng()))
                        .icon(siteIcon));
            }
        }
        if (bikes != null) {
            BitmapDescriptor bikeIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_bike);
            for (Bike bike : bikes) {
                baiduMap.addOverlay(new MarkerOptions()
                        .position(new LatLng(bike.getLat(), bike.getLng()))
                        .icon(bikeIcon));
            }
        }
        return true;
    }

    // Banners and menu
    // =============================================================================================

    private void loadBanners() {
        // The empty error handler keeps a failed load from raising RxJava's missing-handler error;
        // the banner is left as it was.
        request().dispersive().getBanners()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(items -> {
                    banner.setImages(items);
                    banner.start();
                }, throwable -> {
                });
    }

    /**
     * The drawer closes for any item; an unlisted id returns false, so NavigationView does not
     * show it as selected.
     */
    private boolean onMenuItemSelected(@NonNull MenuItem item) {
        drawer.closeDrawer(GravityCompat.START);
        switch (item.getItemId()) {
            case R.id.nav_wallet:
                MyWalletActivity.start(this);
                return true;
            case R.id.nav_trips:
                MyTripsActivity.start(this);
                return true;
            case R.id.nav_notices:
                NoticeMsgActivity.start(this);
                return true;
            case R.id.nav_settings:
                SettingsActivity.start(this);
                return true;
            default:
                return false;
        }
    }

    // Ride
    // =============================================================================================

    private void watchUserState() {
        // Both streams are observed on the main thread because their handlers change views or
        // start screens.
        request().user().tripState()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::updateLockOrUnlock);
        request().user().abnormalState()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onAbnormalState);
    }

    private void updateLockOrUnlock(TripState state) {
        // Any state other than INTRIP shows the unlock icon.
        lockOrUnlock.setImageResource(state == TripState.INTRIP ? R.drawable.ic_main_lock : R.drawable.ic_main_unlock);
    }

    @OnClick(R.id.lock_or_unlock)
    protected void lockOrUnlock() {
        // The fix is checked before the trip state, so without a location neither the return nor
        // the scan screen opens.
        if (lastFix == null) {
            ToastUtils.showShortToast(R.string.please_location_self);
        } else if (request().user().tripState().getValue() == TripState.INTRIP) {
            LockActivity.launch(this);
        } else {
            // The scanner answers through onActivityResult with the bike number in the bike_no
            // extra.
            startActivityForResult(new Intent(this, ScanQrCodeActivity.class), REQUEST_SCAN_QR_CODE);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result without data is ignored.
        if (requestCode == REQUEST_SCAN_QR_CODE && resultCode == RESULT_OK && data != null) {
            String bikeNo = data.getStringExtra("bike_no");
            // On success the lock info and the scanned number open the unlock screen; any failure
            // goes to onRequestFailed.
            request().bike().getLockInfoByNo(bikeNo)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .compose(DialogMaker.applyBlockDialog(this, R.string.main_getting_lock_info))
                    .subscribe(lockInfo -> UnlockActivity.launch(this, lockInfo, bikeNo), this::onRequestFailed);
        }
    }

    private void onRequestFailed(Throwable throwable) {
        // An ApiException's own message is shown as is; any other failure gets the generic
        // lock-info error text.
        if (throwable instanceof ApiException) {
            ToastUtils.showShortToast(throwable.getMessage());
        } else {
            ToastUtils.showShortToast(R.string.get_bike_lock_failed);
        }
    }

    @OnClick(R.id.custom_service)
    protected void gotoCustomService() {
        CustomServiceActivity.start(this);
    }

    /**
     * A missing deposit opens the completion screen once for this screen; an unpaid trade is
     * offered for payment once per process.
     */
    private void onAbnormalState(AbnormalState state) {
        // Null means no abnormal state, so nothing is done.
        if (state == null) {
            return;
        }
        if (state.getType() == AbnormalState.Type.DEPOSIT) {
            if (!dealtDeposit) {
                dealtDeposit = true;
                // A null VIP counts the same as one not real-name verified: the flag passed is
                // true in both cases.
                Vip vip = request().user().getVipInfo().getValue();
                CompletionInfoActivity.start(this, vip == null || !vip.isRealNameVerified());
            }
        } else if (state.getType() == AbnormalState.Type.TRIP && !Global.sHasDealAbnormalState) {
            // The trade is marked before payment starts, so a repeated emission while the payment
            // screen is up does not start a second one.
            Global.markDealCurrentTrade();
            // The callback given to PayHelper connects a forced user-info request.
            PayHelper.payTrade(this, state.getTradeNo(),
                    () -> RxUtil.connect(request().user().getForceUserInfo()));
        }
    }
}
