/*
 * Write-only holder of an opinion text and an int type: it has setters and no getters.
 */
package com.iot.ebike.request.model;

public class FeedBack {
    String opinion;
    int type;

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public void setType(int type) {
        this.type = type;
    }
}
