package com.iot.ebike.pay;

import java.util.Map;

/**
 * The payment SDK's result map; resultStatus "9000" is success.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
