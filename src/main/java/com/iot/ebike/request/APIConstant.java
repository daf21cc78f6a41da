/*
 * Supplies the server base URL and the upload URL. A JVM system property can override each one at
 * runtime; otherwise the built-in constant is used.
 */
package com.iot.ebike.request;

public class APIConstant {

    public static final String BASE_URL = "https://203.0.113.10:8080/ebicycle_dss/";

    public static String getBaseUrl() {
        return System.getProperty("ebike.base_url", BASE_URL);
    }
    public static final String UPLOAD_URL = "https://203.0.113.20/ebicycle_pafs/Upload";

    public static String getUploadUrl() {
        return System.getProperty("ebike.upload_url", UPLOAD_URL);
    }

}
