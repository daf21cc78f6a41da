package com.iot.ebike.request.param;

/**
 * Request body for both nearby searches: the point to search around.
 */
public class Location {

    double lat;
    double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
