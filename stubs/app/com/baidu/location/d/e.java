// Stand-in for the Baidu location SDK (not served): the owner of the https request thread h. A
// subclass fills the form in a() and gets the outcome in a(boolean); a(String) starts a request.
package com.baidu.location.d;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class e {

    /** URL of the request under way. */
    public String h_2;
    /** Form posted as key=value pairs. */
    public Map<String, Object> k_2 = new LinkedHashMap<>();
    /** Reply of the last request; null after a failure. */
    public String j_2;

    /** Fills k_2 with the form to post; runs on the request thread. */
    public abstract void a();

    /** Outcome of the request; j_2 holds the reply when ok. Runs on the request thread. */
    public abstract void a(boolean ok);

    /** Posts the form to url on a new thread. */
    public void a(String url) {
        new h(this, url).start();
    }

    /** h marks the start of a request here; nothing in this stand-in reads the time. */
    static void access$4600(e owner) {
    }
}
