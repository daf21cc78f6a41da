/*
 * Subclasses supply the overlay options, and this class owns the overlays the map returns for
 * them. addToMap must run before zoomToSpan, because zoomToSpan reads only the overlays that
 * addToMap recorded. Both methods do nothing when there is no map.
 */
package com.iot.ebike.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays on a map and keeps them together: addToMap replaces the group it added
 * before, zoomToSpan moves the map so the whole group shows.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap baiduMap;

    /**
     * Holds only the overlays this manager added, so removal never touches other overlays on the
     * map.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        // With no map, the previous group stays recorded and untouched.
        if (baiduMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        // Null options still clear the previous group, so the map ends with none of this manager's
        // overlays.
        if (options != null) {
            for (OverlayOptions option : options) {
                overlays.add(baiduMap.addOverlay(option));
            }
        }
    }

    private void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        if (baiduMap == null || overlays.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            // Only markers widen the bounds; polylines and other overlays are left out of the
            // span.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
