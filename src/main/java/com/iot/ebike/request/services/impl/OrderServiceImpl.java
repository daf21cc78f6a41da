package com.iot.ebike.request.services.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.iot.ebike.pay.PayResult;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.model.AliPayKey;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.WxPayKey;
import com.iot.ebike.request.param.ParamCharge;
import com.iot.ebike.request.param.ParamDeposit;
import com.iot.ebike.request.param.ParamTradePay;
import com.iot.ebike.request.services.OrderService;
import com.iot.ebike.request.services.RequestService;
import com.iot.ebike.util.RxUtil;

import java.util.Map;

import rx.Observable;

/**
 * Gets payment keys from the server for trip fares, deposits and top-ups. For Alipay the returned
 * order string is passed to the Alipay SDK inside the same chain, which yields true or false. For
 * WeChat the key object is returned for the caller to use. Returning a deposit then triggers a
 * fresh user-info fetch.
 */
public class OrderServiceImpl extends RequestService<OrderService.API> implements OrderService {
    public OrderServiceImpl(RequestCore core) {
        super(core);
    }

    @Override
    public Observable<Boolean> payTradeAlipay(Activity activity, String tradeNo) {
        ParamTradePay tradePay = new ParamTradePay();
        tradePay.setTradeNo(tradeNo);
        return getService()
                .getTradeAliPayKey(tradePay)
                .map(r -> {
                    // The generic Result data is cast to AliPayKey; an empty order string gives
                    // false without opening the payment flow.
                    String orderInfo = ((AliPayKey) r.getData())
                            .getOrderString();
                    if (TextUtils.isEmpty(orderInfo)) {
                        return false;
                    }
                    PayTask alipay = new PayTask(activity);
                    // payV2 runs the whole payment flow inside map, so it runs on whatever thread
                    // the chain emits on and holds the chain until the SDK returns.
                    Map<String, String> result = alipay.payV2(orderInfo, false);
                    PayResult payResult = new PayResult(result);
                    // Success is true only when the result status text equals "9000"; any other
                    // status gives false.
                    return TextUtils.equals(payResult.getResultStatus(),
                            "9000");
                })
                ;

    }

    @Override
    public Observable<WxPayKey> payTradeWx(String tradeNo) {
        ParamTradePay tradePay = new ParamTradePay();
        tradePay.setTradeNo(tradeNo);
        return getService()
                .getTradeWxPayKey(tradePay)
                .map(Result::getData)
                ;
    }

    @Override
    public Observable<Boolean> depositAliPay(Activity activity, int type) {
        return getService()
                .getAlipayDepositPayKey(new ParamDeposit(type))
                .map(r -> {
                    // Same Alipay flow as payTradeAlipay, with the key taken from the deposit
                    // endpoint for the given deposit type.
                    String orderInfo = ((AliPayKey) r.getData())
                            .getOrderString();
                    if (TextUtils.isEmpty(orderInfo)) {
                        return false;
                    }
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, false);
                    PayResult payResult = new PayResult(result);
                    return TextUtils.equals(payResult.getResultStatus(),
                            "9000");
                });
    }

    @Override
    public Observable<WxPayKey> depositWx(int type) {
        return getService()
                .getWxDepositPayKey(new ParamDeposit(type))
                .map(Result::getData)
                ;
    }

    @Override
    public Observable<Object> charge(int balance, int period, int type) {
        ParamCharge param = new ParamCharge();
        param.setAmount(balance);
        param.setChargeType(period);
        param.setType(type);
        // type selects the channel: 1 calls chargeAli and 2 calls chargeWx, and both send the same
        // ParamCharge body.
        if (type == 1) {
            return getService()
                    .chargeAli(param)
                    .map(Result::getData);
        }
        if (type == 2) {
            return getService()
                    .chargeWx(param)
                    .map(Result::getData);
        }
        return null;
    }

    @Override
    public Observable<Result> returnDeposit() {
        // After the deposit call answers, the user info is fetched again through RxUtil.connect,
        // so the deposit state seen in UserService follows the change.
        return getService()
                .returnDeposit()
                .doOnNext(r -> RxUtil.connect(getManager().user().getForceUserInfo()));
    }


}
