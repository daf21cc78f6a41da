// Stand-in for the Alipay payment SDK (billing, not served): payV2 answers UNPAID: the payment ends as
// cancelled by the user ("6001"), never "9000", unless a test sets testAnswersPaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * TEST-ONLY hook: only code under src/test may set it, to make payV2 answer paid ("9000").
     * The app itself never touches it.
     */
    public static volatile boolean testAnswersPaid = false;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real SDK, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testAnswersPaid ? "9000" : "6001");
        return result;
    }
}
