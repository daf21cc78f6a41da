/*
 * Request body carrying a trade number when fetching a trade's payment key.
 */
package com.iot.ebike.request.param;

public class ParamTradePay {

    String tradeNo;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
