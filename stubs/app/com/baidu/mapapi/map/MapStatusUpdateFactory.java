// Stand-in for the Baidu map SDK (not served): makes map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    private static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((current, w, h) -> status.over(current));
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return newMapStatus(new MapStatus.Builder().target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return newMapStatus(new MapStatus.Builder().target(target).zoom(zoom).build());
    }

    /** Centres the box and takes the largest whole zoom level that shows all of it. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate((current, w, h) -> {
            double dx = BaiduMap.mercatorX(bounds.northeast.longitude) - BaiduMap.mercatorX(bounds.southwest.longitude);
            double dy = BaiduMap.mercatorY(bounds.northeast.latitude) - BaiduMap.mercatorY(bounds.southwest.latitude);
            double unitsPerPixel = Math.max(dx / w, dy / h);
            float zoom = unitsPerPixel <= 0 ? BaiduMap.MAX_ZOOM
                    : (float) Math.floor(18 - Math.log(unitsPerPixel) / Math.log(2));
            return new MapStatus.Builder().target(bounds.getCenter()).zoom(zoom).build().over(current);
        });
    }
}
