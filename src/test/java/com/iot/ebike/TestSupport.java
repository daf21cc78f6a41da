package com.iot.ebike;

import android.os.Looper;

import com.iot.ebike.session.Session;
import com.iot.ebike.session.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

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
     * again on this test's application, as App.onCreate does in a fresh process.
     */
    public static Session restartSession() {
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
