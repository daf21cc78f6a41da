// Stand-in for the RxTools WeChat Pay helper and the WeChat SDK (billing, not served): doWXPay answers
// UNPAID: WeChat is not available here, which is reported through onError on the main thread, unless a
// test sets testAnswersPaid.
package com.vondear.rxtools.module.wechat.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vondear.rxtools.interfaces.OnRequestListener;

public class WechatPayTools {

    /**
     * TEST-ONLY hook: only code under src/test may set it, to make doWXPay report onSuccess.
     * The app itself never touches it.
     */
    public static volatile boolean testAnswersPaid = false;

    public static void doWXPay(Activity activity, String appId, String wxPayJson, OnRequestListener listener) {
        final String error = testAnswersPaid ? null : "未安装微信或微信版本过低";
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                listener.onSuccess("支付成功");
            } else {
                listener.onError(error);
            }
        });
    }
}
