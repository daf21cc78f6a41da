package com.iot.ebike.util;

import com.blankj.utilcode.utils.LogUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class RxUtil {
    private static final String TAG = "RxUtil";

    /**
     * Work on io, results on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Starts a request nobody waits for; its error is only logged.
     */
    public static <T> Subscription connect(Observable<T> observable) {
        return observable.subscribe(Actions.empty(),
                throwable -> LogUtils.e(TAG, "connect failed: " + throwable));
    }
}
