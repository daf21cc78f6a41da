// Stand-in for the Baidu location SDK (not served): the constants its request thread
// HttpsRequestThread uses.
package com.baidu.location.d;

public class Config {

    /** Log tag. */
    public static final String LOG_TAG = "baidu_location_service";
    /** Connect timeout of a request, ms. */
    public static final int CONNECT_TIMEOUT = 12000;
    /** Read timeout of a request, ms. */
    public static final int READ_TIMEOUT = 12000;
}
