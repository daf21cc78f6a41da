/*
 * Request body carrying the update date used to page notice messages.
 */
package com.iot.ebike.request.param;

public class ParamNotice {

    String updateDate;

    public ParamNotice(String updateDate) {
        this.updateDate = updateDate;
    }
}
