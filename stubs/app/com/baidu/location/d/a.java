// Stand-in for the Baidu location SDK (not served): the constants its request thread h uses.
package com.baidu.location.d;

public class a {

    /** Log tag. */
    public static final String a = "baidu_location_service";
    /** Connect timeout of a request, ms. */
    public static final int b = 12000;
    /** Read timeout of a request, ms. */
    public static final int c = 12000;
}
