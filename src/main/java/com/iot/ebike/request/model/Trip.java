/*
 * Serializable record of one ride: times, coordinates, bike identifiers, cost, distance, trade
 * number and status flags. Derived values come from small helpers: status 0 marks a trip in
 * progress, and payStatus 1 marks it as paid. Durations and the running cost are computed by
 * TripUtil from the start and end times together with the in-progress flag. getRealMac normalises
 * the bike MAC to colon-separated pairs. Equality and hashing use only startTime, bNumber and
 * bMac.
 */
package com.iot.ebike.request.model;

import com.iot.ebike.ui.uitl.TripUtil;

import java.io.Serializable;

public class Trip implements Serializable {

    // api tripItem data
    private String startTime;
    private String endTime;
    private String startlng;
    private String startlat;
    private String endlng;
    private String endlat;
    private String bNumber;
    private String bMac;
    private String cost;
    private int status;// 0: trip in progress
    private String distance;
    private String tradeNo;
    /**
     * Payment flag that hasPaid reads.
     */
    private int payStatus;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartlng() {
        return startlng;
    }

    public void setStartlng(String startlng) {
        this.startlng = startlng;
    }

    public String getStartlat() {
        return startlat;
    }

    public void setStartlat(String startlat) {
        this.startlat = startlat;
    }

    public String getEndlng() {
        return endlng;
    }

    public void setEndlng(String endlng) {
        this.endlng = endlng;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public String getbNumber() {
        return bNumber;
    }

    public void setbNumber(String bNumber) {
        this.bNumber = bNumber;
    }

    public String getbMac() {
        return bMac;
    }

    // Inserts a colon between each pair of characters when the MAC has none
    public String getRealMac() {
        String realMac = "";
        if (bMac.contains(":")) {
            realMac = bMac;
        } else {
            for (int i = 0; i < bMac.length(); i += 2) {
                // Example: "A1B2C3" yields "A1:B2:C3". No colon follows the last pair because i +
                // 2 then equals the length.
                realMac += String.valueOf(bMac.charAt(i)) + String.valueOf(bMac.charAt(i+1)) + (i + 2 < bMac.length() ? ":" : "");
            }
        }
        return realMac;
    }

    public void setbMac(String bMac) {
        this.bMac = bMac;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public boolean isProcessTrip() {
        return status == 0;
    }

    public long getCostTimeSec() {
        // Passes both times and the in-progress flag; the duration itself is computed in TripUtil.
        return TripUtil.getCostTimeSec(getStartTime(), getEndTime(), isProcessTrip());
    }
    public long getCostTimeMin() {
        return TripUtil.getCostTimeMin(getStartTime(), getEndTime(), isProcessTrip());
    }

    public double getCostTimeHour() {
        // Divides by 60.0 to keep the fraction, e.g. 90 minutes gives 1.5 hours, where integer
        // division would give 1.
        return getCostTimeMin() / 60.0;
    }

    public String costUntilNow() {
        // Running cost: TripUtil receives the in-progress flag, both times and the stored cost.
        return TripUtil.costUntilNow(isProcessTrip(), getStartTime(), getEndTime(), getCost());
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    private static final int PAY_STATUS_UNPAID = 0;
    private static final int PAY_STATUS_PAID = 1;
    public boolean hasPaid(){
        // Any payStatus other than 1 counts as unpaid.
        return payStatus == PAY_STATUS_PAID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Trip trip = (Trip) o;

        // Two trips are equal when their start time, bike number and bike MAC all match, with null
        // matching null. Cost, status and the other fields are ignored.
        if (startTime != null ? !startTime.equals(trip.startTime) : trip.startTime != null) return false;
        if (bNumber != null ? !bNumber.equals(trip.bNumber) : trip.bNumber != null) return false;
        return bMac != null ? bMac.equals(trip.bMac) : trip.bMac == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with null hashing to 0, so equal
        // trips always produce equal hashes.
        int result = startTime != null ? startTime.hashCode() : 0;
        result = 31 * result + (bNumber != null ? bNumber.hashCode() : 0);
        result = 31 * result + (bMac != null ? bMac.hashCode() : 0);
        return result;
    }
}
