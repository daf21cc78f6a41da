/*
 * Read-only holder of a bike's bNumber and its lat and lng coordinates. The class has no setters,
 * and the doubles stay 0.0 when never set.
 */
package com.iot.ebike.request.model;

import com.iot.ebike.base.adpter.IViewType;

public class Bike implements IViewType {

    private String bNumber;
    private double lat;
    private double lng;

    public String getbNumber() {
        return bNumber;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Returns 0, the same type AdapterDelegate gives to items that are not IViewType.
     */
    @Override
    public int viewType() {
        return 0;
    }
}
