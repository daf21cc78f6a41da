/*
 * Base class for service implementations. It holds the shared RequestCore, the session's
 * RequestServiceManager, and a Retrofit client for its type argument. The proxy handler calls
 * handleError and then dealError on every failure, so together they turn any throwable into an
 * ApiException and decide whether a retry is possible.
 */
package com.iot.ebike.request.services;

import com.blankj.utilcode.utils.LogUtils;
import com.iot.ebike.R;
import com.iot.ebike.db.logic.user.UserDB;
import com.iot.ebike.request.AppCode;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.session.SessionManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;

/**
 * @package: com.iot.ebike.request.services
 * @description: 请求Service基类
 */

public class RequestService<T> {

    private static final String TAG = "RequestService";

    private RequestServiceManager manager;

    private T service;

    private RequestCore core;

    /**
     * core must be assigned before create(), which reads core.retrofit().
     */
    public RequestService(RequestCore core) {
        this.core = core;
        this.manager = core.getSession().request();
        this.service = create();
    }

    public RequestServiceManager getManager() {
        return manager;
    }

    public UserDB userDB() {
        return core.getSession().userDB();
    }

    public T getService() {
        return service;
    }

    /**
     * Reads the type argument of the direct generic superclass, so a subclass declared as extends
     * RequestService<X> gets a Retrofit implementation of X. An unparameterized superclass makes
     * the ParameterizedType cast throw ClassCastException.
     */
    protected <T> T create() {
        Type t = getClass().getGenericSuperclass();

        Class<T> cls = (Class<T>) ((ParameterizedType) t).getActualTypeArguments()[0];

        return core.retrofit().create(cls);
    }

    public RequestCore getCore() {
        return core;
    }

    protected Throwable handleError(Throwable throwable) {

        // An ApiException passes through unchanged. Otherwise ConnectException becomes
        // NETWORK_ERROR, HttpException becomes REQUEST_ERROR after its body is logged, and
        // anything else becomes UNKNOW.
        if (!(throwable instanceof ApiException)) {
            if (throwable instanceof ConnectException) {
                throwable = new ApiException(AppCode.NETWORK_ERROR, R.string.network_disable);
            } else if (throwable instanceof HttpException) {
                String body = null;
                try {
                    // If reading the body throws IOException, body stays null and the log shows
                    // null.
                    body = ((HttpException) throwable).response().errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.e(TAG, "HttpException content:" + body);
                throwable = new ApiException(AppCode.REQUEST_ERROR, R.string.request_error);
            } else {
                throwable = new ApiException(AppCode.UNKNOW, R.string.unknow_error);
            }
        }

        return throwable;
    }

    protected Observable dealError(Throwable throwable) {

        Observable observable = null;

        // The cast holds because the handler passes in handleError's result, which is always an
        // ApiException.
        ApiException apiException = (ApiException) throwable;

        AppCode code = apiException.getCode();

        // TOKEN_EXPIRED returns the exchange stream, after which the handler retries.
        // UNAUTHENTICATED discards pending requests and kicks off the session, then returns null
        // so the error propagates; other codes also return null.
        if (code == AppCode.TOKEN_EXPIRED) {
            /** token过期需要换取token */
            observable = manager.auth().exchangeToken();
        } else if (code == AppCode.UNAUTHENTICATED) {
            /** 未认证错误,将之前的数据全部丢弃 清除授权信息 然后通知APP重新登录 */
            getCore().clearPending();
            SessionManager.get().kickoff();
        }

        return observable;
    }

}
