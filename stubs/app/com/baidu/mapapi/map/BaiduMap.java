// Stand-in for the Baidu map SDK (not served): the state of one MapView's map: its status, overlays,
// my-location data and listeners. No tiles. Positions go to the screen through spherical Mercator
// (zoom z: 2^(18-z) Mercator metres a pixel). A status set in code reaches the status listener
// (start, change, finish) on the main thread after the call.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    private static final double R = 6378137;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private MapStatus status;
    private final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
        status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus applied = update.change.apply(status, view.mapWidth(), view.mapHeight());
        final MapStatus next = new MapStatus(applied.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, applied.zoom)));
        status = next;
        view.invalidate();
        main.post(() -> {
            OnMapStatusChangeListener l = statusListener;
            if (l != null) {
                l.onMapStatusChangeStart(next);
                l.onMapStatusChange(next);
                l.onMapStatusChangeFinish(next);
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    /** Takes every overlay off the map; the my-location layer stays. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        view.invalidate();
    }

    /** The overlays now on the map, in the order added (stand-in: lets callers inspect the map). */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    // ---- for MapView and the overlays ----

    void removeOverlay(Overlay overlay) {
        if (overlays.remove(overlay)) {
            overlay.map = null;
            view.invalidate();
        }
    }

    List<Overlay> overlays() {
        return overlays;
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        clear();
        statusListener = null;
    }

    PointF toScreen(LatLng p) {
        double res = unitsPerPixel(status.zoom);
        return new PointF(
                (float) (view.mapWidth() / 2.0 + (mercatorX(p.longitude) - mercatorX(status.target.longitude)) / res),
                (float) (view.mapHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(status.target.latitude)) / res));
    }

    /** Pixels for a ground distance at the given latitude. */
    float metresToPixels(double metres, double latitude) {
        return (float) (metres / Math.cos(Math.toRadians(latitude)) / unitsPerPixel(status.zoom));
    }

    static double mercatorX(double longitude) {
        return R * Math.toRadians(longitude);
    }

    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, latitude)));
        return R * Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double unitsPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }
}
