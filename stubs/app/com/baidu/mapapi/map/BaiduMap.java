// Stand-in for the Baidu map SDK (not served): the state of one MapView's map: its status, overlays,
// my-location data and listeners. No tiles. Positions go to the screen through spherical Mercator
// (zoom z: 2^(18-z) Mercator metres a pixel). A status set in code reaches the status listener
// (start, change, finish) on the main thread after the call; a drag on the view reports them as it goes.
package com.baidu.mapapi.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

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
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
        status = bounded(new MapStatus(new LatLng(39.914935, 116.403119), 12f, null));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus next = bounded(update.change.apply(status, view.mapWidth(), view.mapHeight()));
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

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        view.invalidate();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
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

    void sizeChanged() {
        status = bounded(status);
    }

    void dragStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void dragBy(float dx, float dy) {
        LatLng target = fromScreen(view.mapWidth() / 2f - dx, view.mapHeight() / 2f - dy);
        status = bounded(new MapStatus(target, status.zoom, null));
        view.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void dragEnd() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    /** A tap: the top marker whose icon is under it gets the click. */
    void tap(float x, float y) {
        List<Overlay> byZ = new ArrayList<>(overlays);
        Collections.sort(byZ, (a, b) -> Integer.compare(b.zIndex, a.zIndex));
        for (Overlay o : byZ) {
            if (o instanceof Marker && markerClickListener != null) {
                Marker m = (Marker) o;
                PointF p = toScreen(m.position);
                int w = m.icon.getBitmap().getWidth();
                int h = m.icon.getBitmap().getHeight();
                if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
                    markerClickListener.onMarkerClick(m);
                    return;
                }
            }
        }
    }

    void destroy() {
        main.removeCallbacksAndMessages(null);
        clear();
        statusListener = null;
        markerClickListener = null;
    }

    PointF toScreen(LatLng p) {
        double res = unitsPerPixel(status.zoom);
        return new PointF(
                (float) (view.mapWidth() / 2.0 + (mercatorX(p.longitude) - mercatorX(status.target.longitude)) / res),
                (float) (view.mapHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(status.target.latitude)) / res));
    }

    LatLng fromScreen(float x, float y) {
        double res = unitsPerPixel(status.zoom);
        double mx = mercatorX(status.target.longitude) + (x - view.mapWidth() / 2.0) * res;
        double my = mercatorY(status.target.latitude) - (y - view.mapHeight() / 2.0) * res;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(my / R)) - Math.PI / 2), Math.toDegrees(mx / R));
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

    /** Clamps the zoom and works out the box the map shows at its size. */
    private MapStatus bounded(MapStatus s) {
        MapStatus saved = status;
        status = new MapStatus(s.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, s.zoom)), null);
        LatLngBounds bound = new LatLngBounds.Builder().include(fromScreen(0, 0))
                .include(fromScreen(view.mapWidth(), view.mapHeight())).build();
        MapStatus result = new MapStatus(status.target, status.zoom, bound);
        status = saved;
        return result;
    }
}
