/*
 * Declares the login flow twice: the nested API lists the raw HTTP endpoints, and the outer
 * interface is the app-facing contract that a proxy built by RequestServiceManager exposes. Outer
 * methods marked AuthFree (verify code, login, auto login, token exchange) skip the proxy's login
 * gate, while unAuth does not, so it is held as a pending request while not authed.
 * RequestService.dealError calls exchangeToken when the server reports TOKEN_EXPIRED. Methods that
 * do not return an Observable are passed straight through by the proxy.
 */
package com.iot.ebike.request.services;

import com.iot.ebike.auth.AuthedData;
import com.iot.ebike.request.model.PhoneLogin;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.TokenLogin;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 授权服务
 */

public interface AuthService {

    /**
     * Paths resolve against the Retrofit base URL, and each reply is wrapped in Result.
     */
    interface API {

        /**
         * 请求短信验证码
         *
         * @param phoneNumber
         * @return
         */
        @GET("login/v1/getSMS")
        Observable<Result> getSMS(@Query("phoneNumber") String phoneNumber);

        /**
         * 手机号码登录
         * @param phoneLogin
         * @return
         */
        @POST("login/v1/phoneLogin")
        Observable<Result<AuthedData>> phoneLogin(@Body PhoneLogin phoneLogin);

        /**
         * token登录
         * @param tokenLogin
         * @return
         */
        @POST("login/v1/tokenLogin")
        Observable<Result> tokenLogin(@Body TokenLogin tokenLogin);

        /**
         * token换token
         * @param tokenLogin
         * @return
         */
        @POST("login/v1/exchangeToken")
        Observable<Result<AuthedData>> exchangeToken(@Body TokenLogin tokenLogin);

        /**
         * unauth
         * @param data
         * @return
         */
        @POST("xxxxxx/")
        Observable<Result> unauth(@Body AuthedData data);

    }


    /**
     * 请求短信验证码
     *
     * @param phoneNumber
     * @return
     */
    @AuthFree
    Observable<Boolean> requestVerifyCode(String phoneNumber);


    /**
     * 授权
     *
     * @param phoneNumber
     * @param verifyCode
     * @return
     */
    @AuthFree
    Observable<Boolean> auth(String phoneNumber, String verifyCode);


    /**
     * 自动授权
     *
     * @return
     */
    @AuthFree
    Observable<Boolean> autoAuth();

    /**
     * A plain getter, so the proxy returns its value with no scheduling or login gating.
     */
    AuthedData getAuthedData();

    /**
     * token换授权
     *
     * @return
     */
    @AuthFree
    Observable<AuthedData> exchangeToken();

    /**
     * 注销
     *
     * @return
     */
    Observable<Boolean> unAuth();

    boolean hasLastAuth();

    /**
     * The proxy handler checks this before sending any Observable call that lacks AuthFree.
     */
    boolean isAuthed();

    String getUid();

    String getPhoneNumber();

}
