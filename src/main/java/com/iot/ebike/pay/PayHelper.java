/*
 * Starts payments for trades and deposits through Alipay or WeChat. The Alipay methods return an
 * Observable made from the order request and wrapped by callAliPay, so nothing runs until the
 * caller subscribes. That wrapper shows a blocking loading dialog on subscribe, runs the optional
 * completion callback on completion, and on termination hides the dialog and hands a forced
 * user-info request to RxUtil.connect. The WeChat methods subscribe at once. The pay parameters
 * returned by the request are packed into a WechatPayModel, serialized to JSON and passed to
 * WechatPayTools, and the outcome is reported through an optional listener.
 */
package com.iot.ebike.pay;

import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.util.GsonUtil;
import com.iot.ebike.util.RxUtil;
import com.vondear.rxtools.interfaces.OnRequestListener;
import com.vondear.rxtools.module.wechat.pay.WechatPayModel;
import com.vondear.rxtools.module.wechat.pay.WechatPayTools;

import rx.Observable;
import rx.functions.Action0;

public class PayHelper {

    /**
     * Only shows the provider selection dialog; the payment itself starts when the user taps a
     * provider.
     */
    public static void payTrade(BaseActivity activity, String id, Action0 onComplete) {
        PayDialog dialog = new PayDialog(activity, id, onComplete);
        dialog.show();
    }

    public static Observable<Boolean> payTradeByAlipay(BaseActivity activity, String id, Action0 onComplete) {
        return activity.request().order().payTradeAlipay(activity, id).compose(callAliPay(activity, onComplete));
    }

    public static void payTradeByWx(BaseActivity activity, String id, OnRequestListener listener) {
        activity.request().order().payTradeWx(id)
                .subscribe(payKey -> {
                    // Copies the server's pay fields into the model in constructor order. The app
                    // id is also passed to doWxPay separately.
                    WechatPayModel model = new WechatPayModel(payKey.getAppid(), payKey.getPartnerid(), payKey.getPrepayid(), payKey.getWpackage(), payKey.getNoncestr(), payKey.getTimestamp(), payKey.getSign());
                    doWxPay(activity, payKey.getAppid(), model, listener);
                }, throwable -> {
                    // A failed request reaches the listener as the throwable's message, which can
                    // be null.
                    if (listener != null)
                        listener.onError(throwable.getMessage());
                });
    }

    public static Observable<Boolean> aliPayDeposit(BaseActivity activity, int type) {
        // Deposits pass no completion callback, so callAliPay skips that step.
        return activity.request().order().depositAliPay(activity, type).compose(callAliPay(activity, null));
    }

    public static void wxPayDeposit(BaseActivity activity, int type, OnRequestListener listener) {
        activity.request().order().depositWx(type)
                .subscribe(payKey -> {
                    WechatPayModel model = new WechatPayModel(payKey.getAppid(), payKey.getPartnerid(), payKey.getPrepayid(), payKey.getWpackage(), payKey.getNoncestr(), payKey.getTimestamp(), payKey.getSign());
                    doWxPay(activity, payKey.getAppid(), model, listener);
                }, throwable -> {
                    if (listener != null)
                        listener.onError(throwable.getMessage());
                });
    }

    public static void doWxPay(BaseActivity activity, String appId, WechatPayModel wxPayModel, OnRequestListener listener) {
        WechatPayTools.doWXPay(activity, appId, GsonUtil.gson().toJson(wxPayModel), new OnRequestListener() {
            @Override
            public void onSuccess(String s) {
                // The user-info request is handed off before the listener check, so it runs even
                // when no listener is given.
                RxUtil.connect(activity.request().user().getForceUserInfo());
                if (listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void onError(String s) {
                if (listener != null)
                    listener.onError(s);
            }
        });
    }

    private static <R> Observable.Transformer<R, R> callAliPay(BaseActivity activity, Action0 onComplete) {

        return observable -> observable.doOnSubscribe(() -> DialogMaker.showBlockLoadingDialog(activity, com.iot.ebike.R.string.start_pay))
                .doOnCompleted(() -> {
                    if (onComplete != null)
                        onComplete.call();
                })
                .doOnTerminate(() -> {
                    DialogMaker.dismissProgressDialog();
                    RxUtil.connect(activity.request().user().getForceUserInfo());
                });
    }

}
