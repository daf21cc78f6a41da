// Stand-in for the Baidu map SDK (not served): a change of the map's status, worked out against the
// current status and the map's size in pixels.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    interface Change {
        MapStatus apply(MapStatus current, int width, int height);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
