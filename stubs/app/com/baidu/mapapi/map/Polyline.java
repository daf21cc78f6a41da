// Stand-in for the Baidu map SDK (not served): a line on the map (the app adds none; it only names the type).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {

    Polyline() {
    }
}
