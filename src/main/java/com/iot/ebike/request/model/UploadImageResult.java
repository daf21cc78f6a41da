/*
 * Holds the URL field returned for an uploaded image.
 */
package com.iot.ebike.request.model;

public class UploadImageResult {
    String ori_url;

    public String getOri_url() {
        return ori_url;
    }

    public void setOri_url(String ori_url) {
        this.ori_url = ori_url;
    }
}
