/*
 * Owns the process-wide current Session. init builds the singleton once, which starts the first
 * session and auto-logs in when a previous auth is stored. kickoff and exit each delete the stored
 * auth data, run the old session's teardown and end in unAuth, which replaces the session and
 * opens the login screen.
 */
package com.iot.ebike.session;

import android.content.Context;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.ui.activity.LoginActivity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SessionManager {

    private static SessionManager instance;

    private Session current;

    private Context context;

    private SessionManager(Context context) {
        this.context = context;
        initSession();
    }

    /**
     * The double-checked lock makes concurrent first calls build a single instance, and the
     * contexts passed in later calls are ignored.
     */
    public static void init(Context context){
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
    }

    /**
     * Returns null until init has run.
     */
    public static SessionManager get(){
        return instance;
    }

    public void initSession(){
        if (current != null) {
            // Refuses to replace a live session.
            throw new IllegalStateException("session is existed");
        }
        newSession();
        if (current.request().auth().hasLastAuth()) {
            current.login();
        }
    }

    public Session current() {
        return current;
    }

    public void kickoff() {
        // current.logout() is evaluated here, before unAuth swaps current, so it tears down the
        // old session; publish().connect() starts the chain on a new thread with no subscriber.
        logout().concatWith(current.logout())
                .subscribeOn(Schedulers.newThread())
                .publish().connect();
    }

    public Observable<Boolean> exit(){
        return current.exit().concatWith(logout());
    }

    private Observable<Boolean> logout() {
        return Observable.fromCallable(()->{
            AppProfile.pref().deleteAuthedData();
            return true;
        }).doOnTerminate(this::unAuth);
    }

    private void newSession() {
        current = new Session(this);
    }

    public void unAuth(){
        // Unlike initSession, this skips the existence check, so it replaces a session that
        // already exists.
        newSession();
        LoginActivity.launch(context);
    }
}
