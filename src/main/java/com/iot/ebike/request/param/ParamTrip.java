/*
 * Request body carrying the start time sent when requesting the trip list.
 */
package com.iot.ebike.request.param;

public class ParamTrip {

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    String startTime;

}
