// Stand-in for the Baidu map SDK (not served): a thing put on the map; remove() takes it off.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
