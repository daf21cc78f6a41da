/*
 * Holds one pic string, read through getPic; the class has no setter.
 */
package com.iot.ebike.request.model;

public class BannerItem {
    String pic;

    public String getPic() {
        return pic;
    }
}
