// Stand-in for the Baidu map SDK (not served): a line on the map (the app adds none; it only names the type).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
