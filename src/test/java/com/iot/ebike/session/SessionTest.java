/*
 * Runs the app's Session against the BackendServer, using the Sessions helpers that turn
 * Observables into waited-on TestSubscribers. The first test follows a request queued before
 * login: it is sent once after the login, user data goes to a per-uid database, and a restart
 * shows the cached vip while the saved token logs in again. The second test expires tokens to
 * force an exchange that keeps the phone number. It then revokes them, which empties the saved
 * auth, opens LoginActivity and replaces the current session.
 */
package com.iot.ebike.session;

import android.app.Application;
import android.content.Intent;

import com.iot.ebike.TestSupport;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.auth.AuthedData;
import com.iot.ebike.env.Storage;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.request.AppCode;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rx.observers.TestSubscriber;

import static com.iot.ebike.session.Sessions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.iot.ebike.host.HostRunner.class)
public class SessionTest {
    private static final String PHONE = "13800000011";
    /**
     * This is the same BackendServer.get() instance from which Sessions.login reads the SMS code.
     */
    private final BackendServer server = BackendServer.get();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestsWaitForLoginAndAutoLoginUsesTheSavedToken() throws Exception {
        Session session = TestSupport.freshInstall();
        // subscribe starts the request without waiting for it, so the feedback is already in
        // flight before any login.
        TestSubscriber<Boolean> feedback = Sessions.subscribe(session.request().dispersive().feedback("车铃坏了"));
        // The real sleep lets background threads run and idle drains the main looper. With no
        // value and no feedBack call on the server, the request is shown to be held rather than
        // still in transit.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, feedback.getValueCount());
        assertFalse(server.requests().contains("svc/v1/feedBack"));

        // The returned uid names the per-user database checked below.
        String uid = Sessions.login(PHONE);
        // finish waits for completion or an error. assertValue(true) shows that the held feedback
        // went out once the login finished.
        Sessions.finish(feedback).assertValue(true);
        assertEquals("车铃坏了", server.feedbacks().get(0).get("opinion"));
        // A later login (here a token exchange) does not send the queued request again.
        server.expireTokens();
        // nearbySite runs into the expired token, so a token exchange happens before it succeeds.
        // The feedback count that follows must still be one.
        await(session.request().bike().nearbySite(31.231, 121.474));
        assertEquals(1, server.feedbacks().size());
        // The vip info lands in this user's own database.
        TestSupport.waitFor("vip", () -> session.request().user().getVipInfo().getValue() != null);
        // The database path depends on the uid, so a file found here was written for the user who
        // just logged in.
        assertTrue(new File(Storage.Database.getUserFile(app, uid, "user.db")).isFile());

        // At the next start the cached vip shows at once, before any answer (the server answers
        // nothing while its lock is held), and the saved token logs in.
        server.setBalance(PHONE, 123);
        TestSupport.endSession();
        Session restarted;
        synchronized (server) {
            restarted = Sessions.restart();
            // This read stays inside the lock: once the lock is released the server may answer,
            // and the value could already be 123 rather than the cached 0.
            assertEquals(0, restarted.request().user().getVipInfo().getValue().getBalance());
        }
        TestSupport.waitFor("auto login", () -> restarted.request().auth().isAuthed());
        // Auto login used the token endpoint, not a new SMS login.
        assertTrue(server.requests().contains("login/v1/tokenLogin"));
        TestSupport.waitFor("fresh vip", () -> restarted.request().user().getVipInfo().getValue().getBalance() == 123);
    }

    @Test
    public void expiredTokenIsExchangedAndUnauthenticatedLogsOut() {
        Session session = TestSupport.freshInstall();
        Sessions.login(PHONE);
        // The token is kept so the exchange can be shown to have replaced it.
        String token = session.request().auth().getAuthedData().getToken();

        server.expireTokens();
        assertFalse(await(session.request().bike().nearbySite(31.231, 121.474)).isEmpty());
        assertTrue(server.requests().contains("login/v1/exchangeToken"));
        // Reading back from the preferences shows that the exchange was persisted and not only
        // held in memory.
        AuthedData saved = AuthedData.fromPersist(AppProfile.pref().getAuthedData());
        assertNotEquals(token, saved.getToken());
        assertEquals(PHONE, saved.getPhoneNumber());

        server.revokeTokens();
        // After a revoke the exchange cannot help, so the request ends with an error. The cast
        // assumes it is an ApiException.
        Throwable error = Sessions.awaitError(session.request().bike().nearbySite(31.231, 121.474));
        assertEquals(AppCode.UNAUTHENTICATED, ((ApiException) error).getCode());
        TestSupport.waitFor("login screen", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // Logging out makes a new Session the current one.
        assertNotSame(session, SessionManager.get().current());
        // The saved auth is cleared to an empty string, so the next start has no token to log in
        // with.
        assertEquals("", AppProfile.pref().getAuthedData());
        assertFalse(SessionManager.get().current().request().auth().hasLastAuth());
    }
}
