/*
 * Keeps the rider's login state and calls the auth endpoints. Saved login data is loaded from app
 * preferences when the object is built. Phone login and token exchange both go through onLogin,
 * which replaces authedData, saves it and marks it valid for the session. Token login and exchange
 * reuse the stored uid and token, so with no stored data they return an empty Observable.
 */
package com.iot.ebike.request.services.impl;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.auth.AuthedData;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.model.PhoneLogin;
import com.iot.ebike.request.model.Result;
import com.iot.ebike.request.model.TokenLogin;
import com.iot.ebike.request.services.AuthService;
import com.iot.ebike.request.services.RequestService;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.Getter;
import rx.Observable;

public class AuthServiceImpl extends RequestService<AuthService.API> implements AuthService {

    @Getter
    private AuthedData authedData;
    /**
     * Set to true while an autoAuth request is subscribed, and back to false when it completes or
     * fails.
     */
    private AtomicBoolean isLogining = new AtomicBoolean(false);

    public AuthServiceImpl(RequestCore core) {
        super(core);
        readLastAuthedData();
    }

    private void readLastAuthedData() {
        String auth = AppProfile.pref().getAuthedData();
        // A null result from fromPersist leaves hasLastAuth false, so the token-based calls return
        // empty Observables.
        authedData = AuthedData.fromPersist(auth);
    }

    @Override
    public boolean hasLastAuth() {
        return authedData != null;
    }

    @Override
    public boolean isAuthed() {
        // True only when data is held and its flag, which onVaild writes through setInvalid, is
        // set.
        return hasLastAuth() && authedData.isInvalid();
    }

    @Override
    public String getPhoneNumber() {
        return hasLastAuth() ? authedData.getPhoneNumber() : "";
    }

    @Override
    public String getUid() {
        return hasLastAuth() ? authedData.getUid() : "";
    }

    @Override
    public Observable<Boolean> requestVerifyCode(String mobile) {
        return getService()
                .getSMS(mobile)
                .map(r -> true);
    }

    @Override
    public Observable<Boolean> autoAuth() {
        if (!hasLastAuth()) {
            return Observable.empty();
        }

        TokenLogin login = new TokenLogin();
        login.setUid(authedData.getUid());
        login.setToken(authedData.getToken());
        // On success onVaild(true) marks the existing data and tells the session; authedData
        // itself is not replaced.
        return getService()
                .tokenLogin(login)
                .doOnSubscribe(() -> isLogining.set(true))
                .doOnTerminate(() -> isLogining.set(false))
                .map(r -> true)
                .doOnNext(this::onVaild);
    }

    @Override
    public Observable<AuthedData> exchangeToken() {
        if (!hasLastAuth()) {
            return Observable.empty();
        }

        TokenLogin login = new TokenLogin();
        login.setUid(authedData.getUid());
        login.setToken(authedData.getToken());
        return getService()
                .exchangeToken(login)
                .map(Result::getData)
                .doOnNext(auth -> auth.setPhoneNumber(getPhoneNumber()))
                .doOnNext(this::onLogin);
    }

    @Override
    public Observable<Boolean> auth(String mobile, String verifyCode) {
        PhoneLogin login = new PhoneLogin();
        login.setPhoneNumber(mobile);
        login.setVerifyCode(verifyCode);
        return getService()
                .phoneLogin(login)
                .map(result -> {
                    AuthedData auth = result.getData();
                    auth.setPhoneNumber(mobile);
                    return auth;
                })
                .doOnNext(this::onLogin)
                .map(r -> true);
    }

    @Override
    public Observable<Boolean> unAuth() {
        // The whole stored data is sent; the local authedData and its saved copy are left as they
        // are here.
        return !hasLastAuth() ?
                Observable.empty() :
                getService()
                .unauth(authedData)
                .map(r -> true);
    }

    /**
     * authedData must be replaced before onVaild runs, because onVaild writes the flag on the
     * current object.
     */
    public void onLogin(AuthedData authedData) {
        this.authedData = authedData;
        AppProfile.pref().setAuthedData(authedData.toPersist());
        onVaild(true);
    }

    private void onVaild(boolean vaild) {
        authedData.setInvalid(vaild);
        getCore().getSession().onValid(vaild);
    }
}
