/*
 * Fills in and sends a fault report on CustomServiceActivity. The checks come first: a report with
 * no type is refused, and back with text typed asks before leaving. A report with a PNG photo then
 * reaches the server with its type, text and uploaded URL. Three more screens cover a photo file
 * that does not exist, an upload URL that answers with an error, and revoked tokens. Each of these
 * ends in report_fail with no dialog left, and after a new login a report is sent with no photo.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class CustomServiceActivityTest {

    /**
     * Tapping the first photo slot starts a picker for request code 66. The result is fed back
     * with one path in the outputList extra, as the picker would return it.
     */
    private static void pick(CustomServiceActivity screen, File photo) {
        Screens.tap(screen, R.id.photo_0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(66, pick.requestCode);
        Intent picked = new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
    }

    /**
     * These fixed bytes are written to a cache file, so the first upload reads a real image file.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh install state.
        Screens.freshStart();
    }

    /** No type refused; leaving with input asks; a failed upload frees the screen; report. */
    @Test
    public void reportWithPhotoAfterTheChecks() throws Exception {
        Screens.login("13900000012");
        CustomServiceActivity screen = Screens.follow(CustomServiceActivity.class,
                () -> CustomServiceActivity.start(Screens.host()));
        ((EditText) screen.findViewById(R.id.remarks)).setText("车铃坏了");
        Screens.tap(screen, R.id.report);
        // With no fault type selected, the report is refused with a toast.
        assertEquals(screen.getString(R.string.please_select_report_error_type), ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        // Back with text typed opens a confirmation dialog instead of leaving. Dismissing it keeps
        // the screen for the rest of the test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Screens.tap(screen, R.id.bike_error);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bell.png");
        Files.write(photo.toPath(), PNG);
        pick(screen, photo);
        Screens.tap(screen, R.id.report);
        waitFor("report sent", screen::isFinishing);
        assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = BackendServer.get().reports().get(0);
        // The bike_error type is sent as type 2.
        assertEquals(2, ((Number) report.get("type")).intValue());
        assertEquals("车铃坏了", report.get("content"));
        // The report URL points at the file stored by the upload.
        assertTrue(String.valueOf(report.get("url")).contains("files/"));

        Screens.tap(screen, R.id.phone_number);
        Intent dial = Screens.nextStarted();
        assertNotNull(dial);
        // The phone number opens the dialer with ACTION_DIAL rather than calling directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        // A picked photo gone by the time of upload: the upload fails and the screen stays usable.
        CustomServiceActivity again = Screens.follow(CustomServiceActivity.class,
                () -> CustomServiceActivity.start(Screens.host()));
        Screens.tap(again, R.id.rent_error);
        // This path is never written, so the upload finds no file.
        pick(again, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png"));
        ShadowToast.reset();
        Screens.tap(again, R.id.report);
        waitFor("upload failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(again.getString(R.string.report_fail), ShadowToast.getTextOfLatestToast());
        // The failure closes the progress dialog, so the screen stays usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The upload server answers with an error status: the same failure.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        CustomServiceActivity third = Screens.follow(CustomServiceActivity.class,
                () -> CustomServiceActivity.start(Screens.host()));
        Screens.tap(third, R.id.rent_error);
        pick(third, photo);
        String uploadUrl = System.getProperty("ebike.upload_url");
        // The upload URL is read from this system property. Appending to it makes the upload
        // server answer with an error status.
        System.setProperty("ebike.upload_url", uploadUrl + "Missing");
        try {
            ShadowToast.reset();
            Screens.tap(third, R.id.report);
            waitFor("upload refused", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The property is restored in finally, so a timeout here does not leave a broken URL
            // for later tests.
            System.setProperty("ebike.upload_url", uploadUrl);
        }
        assertEquals(third.getString(R.string.report_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The report refused after its upload (the login has ended); the photo taken out before
        // the next try is not reported.
        BackendServer.get().revokeTokens();
        ShadowToast.reset();
        // The photo is still picked, so the upload runs first and only the report call is refused.
        Screens.tap(third, R.id.report);
        waitFor("report refused", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(third.getString(R.string.report_fail), ShadowToast.getTextOfLatestToast());
        waitFor("login screen", () -> {
            Intent next = Screens.nextStarted();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // After the new login the same third screen is reused. Its photo is removed before
        // sending.
        Screens.login("13900000012");
        Screens.tap(third, R.id.photo_0);
        ((EditText) third.findViewById(R.id.remarks)).setText("车锁打不开");
        Screens.tap(third, R.id.report);
        waitFor("second report sent", third::isFinishing);
        // With the photo removed, the second report carries an empty list as its URL.
        assertEquals("[]", BackendServer.get().reports().get(1).get("url"));
    }
}
