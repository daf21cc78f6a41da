/*
 * Shows a single trip, finished or in progress: the rider's phone number, bike number, cost,
 * duration, average speed and straight-line distance, with start and end markers on a Baidu map.
 * The Trip arrives as a Serializable intent extra. processIntent parses its coordinates, takes the
 * end point from the current location while the trip is still running, and then calls updateUI,
 * which calls addMarkers. overlayManager draws whatever the shared options list holds, and
 * addMarkers uses it, so bindViews must have run before processIntent. The activity's lifecycle
 * callbacks are forwarded to the MapView.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.location.OverlayManager;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.request.model.Vip;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.ui.uitl.TripUtil;
import com.iot.ebike.util.StringUtil;
import com.iot.ebike.widget.SummaryStatisticsView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @classname: TripDetailActivity
 */
public class TripDetailActivity extends BaseActivity {

    /**
     * launch stores the trip under this key; processIntent finishes the screen when it is absent.
     */
    private static final String EXTRA_TRIP = "extra_trip";

    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.phone_number)
    TextView phoneNumber;
    @BindView(R.id.bike_number)
    TextView bikeNumber;
    @BindView(R.id.summary_cost)
    SummaryStatisticsView summaryCost;
    @BindView(R.id.summary_speed)
    SummaryStatisticsView summarySpeed;
    @BindView(R.id.summary_time)
    SummaryStatisticsView summaryTime;
    @BindView(R.id.map)
    MapView mapView;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.distance_unit)
    TextView distanceUnit;

    private BaiduMap baiduMap;

    /**
     * Draws the list returned by getOverlayOptions and fits the camera around it.
     */
    private OverlayManager overlayManager;

    private Trip trip;

    private LatLng startPosition;

    /**
     * Holds the trip's end coordinates, or the current location for a trip still in progress.
     * Distance and speed are both measured from startPosition to this point.
     */
    private LatLng endPosition;

    private Vip vip;

    /**
     * Filled by addMarkers with the start and end markers and read by overlayManager when it
     * draws.
     */
    private List<OverlayOptions> options;

    public static void launch(Activity activity, Trip trip){
        Intent intent = new Intent(activity, TripDetailActivity.class);
        intent.putExtra(EXTRA_TRIP, trip);
        activity.startActivity(intent);
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        super.setupToolBar(toolbar);
        ToolbarHelper.backToolBar(this,toolbar);
    }

    @Override
    protected int layout() {
        return R.layout.trip_detail_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent();
    }

    // region MapView outer lifecycle. See #{@bindViews()}
    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView relies on its host to forward resume, pause and destroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown runs.
        mapView.onDestroy();
        super.onDestroy();
    }
    // endregion

    @Override
    protected void bindViews() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Returns the activity's options field at the moment of the call, so the list that
        // addMarkers assigns later is the one addToMap draws.
        overlayManager = new OverlayManager(baiduMap) {
            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return TripDetailActivity.this.options;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker and line clicks are not handled on this screen and report false.
                return false;
            }

            @Override
            public boolean onPolylineClick(Polyline polyline) {
                return false;
            }
        };
    }

    private void processIntent(){
        Intent intent = getIntent();
        // Without the extra the activity finishes and returns without parsing, so trip and the
        // positions stay null.
        if(!intent.hasExtra(EXTRA_TRIP)){
            finish();
        }else{
            trip = (Trip) intent.getSerializableExtra(EXTRA_TRIP);
            // Coordinates arrive as strings; a non-numeric value makes Double.parseDouble throw
            // NumberFormatException during onCreate.
            startPosition = new LatLng(Double.parseDouble(trip.getStartlat()),Double.parseDouble(trip.getStartlng()));
            // A trip still in progress has no end coordinates yet, so the last known device
            // location is used as its end.
            if(!trip.isProcessTrip()){
                endPosition = new LatLng(Double.parseDouble(trip.getEndlat()),Double.parseDouble(trip.getEndlng()));
            }else{
                MyLocationData locationData = current().getLocation();
                endPosition = new LatLng(locationData.latitude, locationData.longitude);
            }
            // The user's VIP info is read once as a snapshot value; later changes do not refresh
            // this screen.
            vip = current().request().user().getVipInfo().getValue();
            updateUI();
        }
    }

    private void updateUI(){
        addMarkers();
        phoneNumber.setText(StringUtil.phoneNumberFormat(vip.getPhoneNumber()));

        bikeNumber.setText(getString(R.string.trip_item_bike_number,trip.getbNumber()));

        summaryTime.setValue(String.valueOf(trip.getCostTimeMin()));
        // The value is shown in minutes, while TripUtil picks the unit label from the duration in
        // seconds.
        summaryTime.setUnit(TripUtil.getTripTimeUnit(trip.getCostTimeSec()));
        summaryCost.setValue(trip.costUntilNow());

        // DistanceUtil returns the straight-line distance in metres between the two points, not
        // the length of the ridden path.
        BigDecimal distanceValue = new BigDecimal(DistanceUtil.getDistance(startPosition, endPosition));
        // Converts metres to kilometres with one decimal place, rounding half up. Example: 1250 m
        // becomes 1.25, which is shown as "1.3".
        distance.setText(String.valueOf(distanceValue.divide(new BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP)));

        long costSec = trip.getCostTimeSec();
        // A zero duration shows a placeholder, because BigDecimal.divide by zero would throw
        // ArithmeticException.
        if(costSec == 0){
            summarySpeed.setValue(R.string.statistics_none_value);
        }else{
            // Speed is computed in m/s rounded to two places and then multiplied by 3.6 to give
            // km/h. Example: 1500 m over 600 s gives 2.50 m/s, shown as 9.00.
            BigDecimal speed = distanceValue.divide(new BigDecimal(costSec),2, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal(3.6)).setScale(2,BigDecimal.ROUND_HALF_UP);
            summarySpeed.setValue(speed.toString());
        }
    }

    private void addMarkers(){
        // Each call builds a new list. The local variable below shadows the field, so this.options
        // is the list that gets drawn.
        options = new ArrayList<>();
        OverlayOptions options = new MarkerOptions()
                .position(startPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trip_start))
                .zIndex(16)
                .period(10);
        this.options.add(options);

        options = new MarkerOptions()
                .position(endPosition)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_trip_end))
                .zIndex(16)
                .period(10);
        this.options.add(options);
        // addToMap draws both markers, and zoomToSpan then fits the camera so both points are in
        // view.
        overlayManager.addToMap();
        overlayManager.zoomToSpan();
    }
}
