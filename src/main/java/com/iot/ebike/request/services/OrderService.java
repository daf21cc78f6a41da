package com.iot.ebike.request.services;

import android.app.Activity;

import com.iot.ebike.request.model.AliPayKey;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.WxPayKey;
import com.iot.ebike.request.param.ParamCharge;
import com.iot.ebike.request.param.ParamDeposit;
import com.iot.ebike.request.param.ParamTradePay;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @package: com.iot.ebike.request.services
 * @description: 充值和提现服务
 */

public interface OrderService {

    /**
     * Raw endpoints behind the outer methods. The deposit key requests send a ParamDeposit type,
     * and the trade key requests send a ParamTradePay trade number. returnDeposit sends no body.
     * None of the outer payment methods is AuthFree, so every payment request waits for login when
     * the user is not authed.
     */
    interface API {
        /**
         * 支付宝押金支付key
         *
         * @param param 支付类型
         * @return AliPayKey
         */
        @POST("aliPay/v1/getDepositPayKey")
        Observable<Result<AliPayKey>> getAlipayDepositPayKey(@Body ParamDeposit param);

        /**
         * 微信押金支付key
         *
         * @return WxPayKey
         */
        @POST("weiChatPay/v1/getDepositPayKey")
        Observable<Result<WxPayKey>> getWxDepositPayKey(@Body ParamDeposit param);

        /**
         * 获取支付宝交易的key
         *
         * @param param 交易记录号
         * @return AliPayKey
         */
        @POST("aliPay/v1/getPayKey")
        Observable<Result<AliPayKey>> getTradeAliPayKey(@Body ParamTradePay param);

        /**
         * 获取微信支付的key
         *
         * @param param 交易记录号 tradeNo
         * @return WxPayKey
         */
        @POST("weiChatPay/v1/getPayKey")
        Observable<Result<WxPayKey>> getTradeWxPayKey(@Body ParamTradePay param);


        /**
         * 充值
         *
         * @param paramCharge
         * @return AliPayKey
         */
        @POST("aliPay/v1/charge")
        Observable<Result<AliPayKey>> chargeAli(@Body ParamCharge paramCharge);

        /**
         * 充值
         *
         * @param paramCharge
         * @return WxPayKey
         */
        @POST("aliPay/v1/charge")
        Observable<Result<WxPayKey>> chargeWx(@Body ParamCharge paramCharge);


        /**
         * 申请退款
         *
         * @return Result
         */
        @POST("aliPay/v1/returnDeposit")
        Observable<Result> returnDeposit();
    }

    /**
     * 微信支付交易
     *
     * @param tradeNo 交易记录号
     * @return WxPayKey
     */
    Observable<WxPayKey> payTradeWx(String tradeNo);

    /**
     * 支付宝支付交易
     *
     * @param activity
     * @param tradeNo  交易记录
     * @return Boolean
     */
    Observable<Boolean> payTradeAlipay(Activity activity, String tradeNo);

    /**
     * @param type
     * @return
     */
    Observable<WxPayKey> depositWx(int type);

    /**
     * Typed as Observable<Object>, so callers cast the emitted value themselves. Like the other
     * methods here, it goes through the request proxy and is gated on login.
     */
    Observable<Object> charge(int balance, int period, int type);

    /**
     * 申请退款
     *
     * @return Result
     */
    @POST("aliPay/v1/returnDeposit")
    Observable<Result> returnDeposit();

    /**
     * 押金交费
     *
     * @param type
     * @return
     */
    Observable<Boolean> depositAliPay(Activity activity, int type);
}
