package com.iot.ebike.session;

import com.iot.ebike.TestSupport;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.request.model.Vip;

import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;
import rx.subjects.BehaviorSubject;

/**
 * Starts the app's session again (as App.onCreate does) and waits on the app's own requests.
 */
public final class Sessions {

    private Sessions() {
    }

    /** The session singleton outlives a test's application, so every test starts it anew. */
    public static Session restart() {
        return TestSupport.restartSession();
    }

    /**
     * Logs in by SMS code through the app's AuthService and waits for the user info that the login
     * fetches, so none of its requests is still out; returns the uid.
     */
    public static String login(String phone) {
        Session session = SessionManager.get().current();
        // Taken before the login, whose own fetch then fills this same subject.
        BehaviorSubject<Vip> vip = session.request().user().getVipInfo();
        await(session.request().auth().requestVerifyCode(phone));
        await(session.request().auth().auth(phone, BackendServer.get().lastSmsCode(phone)));
        TestSupport.waitFor("user info", vip::hasValue);
        return session.request().auth().getUid();
    }

    public static <T> TestSubscriber<T> subscribe(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        return subscriber;
    }

    public static <T> TestSubscriber<T> finish(TestSubscriber<T> subscriber) {
        TestSupport.waitFor("answer", () -> subscriber.getCompletions() > 0
                || !subscriber.getOnErrorEvents().isEmpty());
        return subscriber;
    }

    /** The last value emitted; fails on an error. */
    public static <T> T await(Observable<T> observable) {
        TestSubscriber<T> subscriber = finish(subscribe(observable));
        subscriber.assertNoErrors();
        List<T> values = subscriber.getOnNextEvents();
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static Throwable awaitError(Observable<?> observable) {
        TestSubscriber<?> subscriber = finish(subscribe(observable));
        subscriber.assertError(Throwable.class);
        return subscriber.getOnErrorEvents().get(0);
    }
}
