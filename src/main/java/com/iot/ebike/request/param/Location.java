package com.iot.ebike.request.param;

/**
 * Request body for both nearby searches: the point to search around.
 */
public class Location {

    double lat;
    double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
