// Stand-in for the Baidu location SDK (not served): the owner of the https request thread
// HttpsRequestThread. A subclass fills the form in fillForm() and gets the outcome in
// onResult(boolean); post(String) starts a request.
package com.baidu.location.d;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpsRequest {

    /** URL of the request under way. */
    public String requestUrl;
    /** Form posted as key=value pairs. */
    public Map<String, Object> form = new LinkedHashMap<>();
    /** Reply of the last request; null after a failure. */
    public String reply;

    /** Fills form with the fields to post; runs on the request thread. */
    public abstract void fillForm();

    /** Outcome of the request; reply holds the answer when ok. Runs on the request thread. */
    public abstract void onResult(boolean ok);

    /** Posts the form to url on a new thread. */
    public void post(String url) {
        new HttpsRequestThread(this, url).start();
    }

    /** Marks the start of a request; nothing in this stand-in reads the time. */
    void markRequestStart() {
    }
}
