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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class CustomServiceActivityTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** Job 12: a report without a type is refused; leaving with input asks first; photo + report. */
    @Test
    public void reportWithPhotoAfterTheChecks() throws Exception {
        Screens.login("13900000012");
        CustomServiceActivity screen = Screens.follow(CustomServiceActivity.class,
                () -> CustomServiceActivity.start(Screens.host()));
        ((EditText) screen.findViewById(R.id.remarks)).setText("车铃坏了");
        screen.findViewById(R.id.report).performClick();
        assertEquals(screen.getString(R.string.please_select_report_error_type), ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        screen.findViewById(R.id.photo_0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(66, pick.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bell.png");
        Files.write(photo.toPath(), PNG);
        Intent picked = new Intent().putExtra("outputList", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);

        screen.findViewById(R.id.bike_error).performClick();
        screen.findViewById(R.id.report).performClick();
        waitFor("report sent", screen::isFinishing);
        assertEquals(screen.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        Map<String, Object> report = BackendServer.get().reports().get(0);
        assertEquals(2, ((Number) report.get("type")).intValue());
        assertEquals("车铃坏了", report.get("content"));
        assertTrue(String.valueOf(report.get("url")).contains("files/"));

        screen.findViewById(R.id.phone_number).performClick();
        Intent dial = Screens.nextStarted();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
