package com.iot.ebike;

import android.os.Looper;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.request.RequestCore;
import com.iot.ebike.request.services.RequestServiceManager;
import com.iot.ebike.session.Session;
import com.iot.ebike.session.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits for the app's background work (requests on io threads, answers on the main thread).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The session singleton outlives a test's application in the shared sandbox: it is built
     * again on this test's application, as App.onCreate does in a fresh process, once the earlier
     * session has ended as it would with its process.
     */
    public static Session restartSession() {
        endSession();
        return startSession();
    }

    /** A fresh install: the earlier session ended, the server at its seed data, no saved auth. */
    public static Session freshInstall() {
        endSession();
        BackendServer.get().reset();
        AppProfile.pref().deleteAuthedData();
        return startSession();
    }

    private static Session startSession() {
        try {
            Field instance = SessionManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SessionManager.init(RuntimeEnvironment.getApplication());
        return SessionManager.get().current();
    }

    /**
     * Ends the current session: no request of it still running or answering, its user database
     * closed.
     */
    public static void endSession() {
        if (SessionManager.get() == null) {
            return;
        }
        Session session = SessionManager.get().current();
        OkHttpClient client;
        try {
            Field core = RequestServiceManager.class.getDeclaredField("core");
            core.setAccessible(true);
            client = (OkHttpClient) ((RequestCore) core.get(session.request())).retrofit().callFactory();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the earlier session's requests", () -> client.dispatcher().runningCallsCount() == 0);
        if (session.userDB() != null) {
            session.userDB().close().subscribe();
        }
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }
}
