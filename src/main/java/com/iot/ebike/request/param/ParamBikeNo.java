/*
 * Request body carrying one bike number for lock-info lookup by number.
 */
package com.iot.ebike.request.param;

public class ParamBikeNo {

    String bikeNo;

    public String getBikeNo() {
        return bikeNo;
    }

    public void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }
}
