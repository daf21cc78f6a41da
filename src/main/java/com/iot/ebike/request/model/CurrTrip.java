/*
 * Plain data holder for a ride in progress. It keeps the start coordinates and time, bike number,
 * bike MAC, a take id and the plate number, all as strings with getters and setters.
 */
package com.iot.ebike.request.model;

public class CurrTrip {

    /**
     * Coordinates are stored as strings, so callers must parse them before any arithmetic.
     */
    private String startlng;
    private String startlat;
    private String bNumber;
    /**
     * Unlike Trip, this class has no helper that formats the MAC with colons.
     */
    private String bMac;
    private String startTime;
    private String takeId;
    private String lpNo;//license plate number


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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTakeId() {
        return takeId;
    }

    public void setTakeId(String takeId) {
        this.takeId = takeId;
    }

    public String getLpNo() {
        return lpNo;
    }

    public void setLpNo(String lpNo) {
        this.lpNo = lpNo;
    }

    @Override
    public String toString() {
        // Prints every field in quotes, so a null field appears as 'null'.
        return "CurrTrip{" +
                "startlng='" + startlng + '\'' +
                ", startlat='" + startlat + '\'' +
                ", bNumber='" + bNumber + '\'' +
                ", bMac='" + bMac + '\'' +
                ", startTime='" + startTime + '\'' +
                ", takeId='" + takeId + '\'' +
                ", lpNo='" + lpNo + '\'' +
                '}';
    }
}
