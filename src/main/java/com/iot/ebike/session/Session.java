/*
 * Holds one login's state: the request service, the per-user database and the last known location.
 * The database opens in init only once a previous auth exists, using its uid, and init runs again
 * from onValid. logout and exit return Observables that do nothing until subscribed. exit first
 * tries to revoke auth on the server, then clears local state.
 */
package com.iot.ebike.session;

import com.baidu.mapapi.map.MyLocationData;
import com.blankj.utilcode.utils.LogUtils;
import com.iot.ebike.App;
import com.iot.ebike.app.Global;
import com.iot.ebike.db.logic.user.UserDB;
import com.iot.ebike.request.services.RequestServiceManager;
import com.iot.ebike.util.RxUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;

/**
 * individual Session
 */
public class Session {

    private static final String TAG = "Session";

    private SessionManager sessionManager;
    private UserDB userDB;
    private RequestServiceManager requestService;
    /**
     * Guards init so the user database is created at most once per session.
     */
    private AtomicBoolean hasInit;
    private MyLocationData location;

    public Session(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.hasInit = new AtomicBoolean(false);
        this.requestService = new RequestServiceManager(this);
        init();
    }

    public void init(){
        // Without a stored auth there is no uid, so userDB stays null until a later init finds
        // one.
        if (!hasInit.get() && requestService.auth().hasLastAuth()) {
            hasInit.set(true);
            userDB = new UserDB(App.get(), requestService.auth().getUid());
        }
    }

    /**
     * Returns null while no auth has been recorded.
     */
    public UserDB userDB(){
        return userDB;
    }

    public RequestServiceManager request(){
        return requestService;
    }

    public void login(){
        // RxUtil.connect starts the auto-auth at once, and a failure is only logged, leaving the
        // session unauthenticated.
        RxUtil.connect(requestService.auth().autoAuth().doOnError(this::onAutoLoginFailed));
    }

    public void onValid(boolean success) {
        init();
        requestService.onAuthed();
    }

    private void onAutoLoginFailed(Throwable throwable) {
        LogUtils.d(TAG, "auto login failed");
    }

    Observable<Boolean> logout(){
        // fromCallable defers the trade reset and onUnAuth until subscription.
        Observable<Boolean> result = Observable.fromCallable(()->{
            Global.resetDealCurrentTrade();
            requestService.onUnAuth();
            return true;
        });
        // The database is closed only if init opened one, and its close runs after the reset.
        if (userDB != null) {
            result = result.concatWith(userDB.close());
        }
        return result;
    }

    Observable<Boolean> exit(){
        return requestService.auth().unAuth()
                .onErrorResumeNext(throwable -> Observable.just(true))
                .concatWith(logout());
    }

    public void updateLocation(MyLocationData location) {
        this.location = location;
    }

    public MyLocationData getLocation() {
        return location;
    }
}
