/*
 * Read-only site: a name and a point; MainActivity puts one marker at each site's lat and lng.
 */
package com.iot.ebike.request.model;

public class Site {

    private String name;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
