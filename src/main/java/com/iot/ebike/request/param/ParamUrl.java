/*
 * Mutable holder for a single URL string with getter and setter.
 */
package com.iot.ebike.request.param;

public class ParamUrl {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
