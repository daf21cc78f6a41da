package com.iot.ebike.request.model;

import com.iot.ebike.base.adpter.IViewType;

public class Bike implements IViewType {

    private String bNumber;
    private String bMac;
    private String lpNo;//license plate number
    private double lat;
    private double lng;

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public String getbMac() {
        return bMac;
    }

    public void setbMac(String bMac) {
        this.bMac = bMac;
    }

    public String getLpNo() {
        return lpNo;
    }

    public void setLpNo(String lpNo) {
        this.lpNo = lpNo;
    }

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

    @Override
    public int viewType() {
        return 0;
    }
}
