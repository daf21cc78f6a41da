/*
 * Turns each call on a service interface into a reflective call on its RequestService target.
 * Observable results that are not Subjects get login gating, error recovery with one retry, and
 * thread scheduling, in that order.
 */
package com.iot.ebike.request.services;

import com.blankj.utilcode.utils.LogUtils;
import com.iot.ebike.util.RxUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import rx.Observable;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subjects.Subject;

/**
 * @package: com.iot.ebike.request.services
 * @description: 请求处理
 */

public class RequestInvocationHandler<T> implements InvocationHandler {

    private static final String TAG = "REQ_HANDLER";

    private RequestService target;

    /**
     * Must run before the proxy is used because it sets the single target that invoke forwards to,
     * so each handler serves one proxy.
     */
    public T create(Class<T> tClass, RequestService service) {
        this.target = service;

        return (T) Proxy.newProxyInstance(tClass.getClassLoader(), new Class[]{tClass}, this);
    }

    @Override
    public Object invoke(Object o, Method method, Object[] args) throws Throwable {

        LogUtils.d(TAG, "invoke " + method.getName());
        LogUtils.d(TAG, "args:" + Arrays.toString(args));

        // For methods with no parameters args is null, which Method.invoke accepts.
        Object ret = method.invoke(target, args);

        // Checked before the Observable test because a Subject is also an Observable, so live
        // state subjects are returned without any wrapping.
        if (ret instanceof Subject) {
            return ret;
        }

        if (!(ret instanceof Observable)) {
            return ret;
        }

        if (!method.isAnnotationPresent(AuthFree.class)) {
            if (!target.getManager().auth().isAuthed()) {

                // 未授权时先挂起请求，登录后再连接
                final ConnectableObservable connectable = ((Observable) ret).publish();

                // publish() yields an Observable that stays idle until connected; the core keeps
                // it pending, and RequestServiceManager.onAuthed later calls dealPending, while
                // clearPending discards it.
                target.getCore().pending(connectable);

                target.getCore().getSession().login();

                ret = connectable;
            }
        }

        final Observable finalResult = (Observable) ret;

        // Maps the error to an ApiException; if dealError gives a recovery stream, such as the
        // token exchange, finalResult is subscribed again for each item it emits. Because the
        // retry uses the unwrapped finalResult, a second failure is not recovered again.
        Observable result = finalResult.onErrorResumeNext(new Func1<Throwable, Observable>() {
            @Override
            public Observable call(Throwable throwable) {
                Throwable e = target.handleError(throwable);
                Observable deal = target.dealError(e);
                if (deal != null) {
                    return deal.flatMap(o -> finalResult);
                }

                return Observable.error(e);
            }
        });

        // Calls marked Manual only get subscribeOn(io), so the caller chooses the observe thread.
        if (!method.isAnnotationPresent(Manual.class)) {
            result = result.compose(RxUtil.<Object>applySchedulers());
        } else {
            result = result.subscribeOn(Schedulers.io());
        }

        return result;
    }

}
