package com.iot.ebike.request.param;

/**
 * Request body for DispersiveService.API.report: error type, remarks and the uploaded photo URLs
 * as a JSON list.
 */
public class Report {

    int type;
    String content;
    String url;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
