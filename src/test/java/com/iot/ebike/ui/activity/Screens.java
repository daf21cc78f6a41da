package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iot.ebike.TestSupport;
import com.iot.ebike.app.Global;
import com.iot.ebike.request.services.RequestServiceManager;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.session.Sessions;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: a fresh session on this test's app, a rider logged in through
 * the request layer, and the activities the screens start.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The app's singletons outlive a test in the shared sandbox: the session is built again on this
     * test's application as on a fresh install (see TestSupport.freshInstall).
     */
    public static void freshStart() throws Exception {
        TestSupport.freshInstall();
        Global.resetDealCurrentTrade();
        // ButterKnife's click debounce is one static flag, re-armed by a post that an earlier test's
        // torn-down looper may never have run.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
    }

    /** Taps a view and lets the main thread run what the tap posted (the debounce re-arm too). */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RequestServiceManager request() {
        return SessionManager.get().current().request();
    }

    /** Logs in by SMS code through the request layer and waits for the rider's user info. */
    public static void login(String phone) {
        Sessions.login(phone);
        waitFor("user info", () -> request().user().abnormalState().hasValue());
    }

    /** Fetches the config URLs (agreement, contact, about...) as the splash does. */
    public static void fetchUrls() {
        AtomicBoolean done = new AtomicBoolean();
        request().dispersive().getUrls().subscribe(urls -> done.set(true), e -> done.set(true));
        waitFor("config urls", done::get);
    }

    /** Reloads the user info after a change made on the server. */
    public static void refreshUser() {
        AtomicBoolean done = new AtomicBoolean();
        request().user().getForceUserInfo().subscribe(info -> done.set(true), e -> done.set(true));
        waitFor("user info", done::get);
    }

    /** A plain activity to start screens from, as another screen of the app would. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the next started activity, which must be of the expected class. */
    public static Intent started(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> (next[0] = nextStarted()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Runs the app's own start call, then builds the activity it started. */
    public static <T extends Activity> T follow(Class<T> expected, Runnable start) {
        start.run();
        return follow(expected);
    }

    /** Lays the list out tall enough for every row and taps the row at this position. */
    public static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the next started intent names, as the system would start it. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }
}
