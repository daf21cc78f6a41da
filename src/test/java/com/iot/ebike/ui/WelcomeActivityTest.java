/*
 * Opens the launcher activity three times in one test: with permissions denied, with them granted
 * on a fresh install, and after a saved login. It checks where each start leads: it stays put and
 * asks again, it goes to LoginActivity after fetching the agreement URL, or it goes to
 * MainActivity.
 */
package com.iot.ebike.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.ui.activity.LoginActivity;
import com.iot.ebike.ui.activity.MainActivity;
import com.iot.ebike.ui.activity.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh install state, so the first grant below meets no saved
        // login.
        Screens.freshStart();
    }

    /** The launcher asks for permissions; a denial stays on the splash, a grant routes on. */
    @Test
    public void launcherAsksPermissionsThenRoutesByTheSavedAuth() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent comes from the manifest, so this checks that WelcomeActivity is the
        // launcher entry.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity denied = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertNotNull(asked);
        // Every requested permission is answered with a denial, whatever the number requested.
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("should grant permissions", ShadowToast.getTextOfLatestToast());
        assertFalse(denied.isFinishing());
        // The only started intent is the system permission request. The null next shows that no
        // routing happened after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.nextStarted().getAction());
        assertNull(Screens.nextStarted());

        // Granted: the config URLs are fetched, and after the splash a new rider goes to login.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        waitFor("splash to end", first::isFinishing);
        Screens.started(LoginActivity.class);
        // The agreement URL is set only after the config fetch, which shows the fetch ran on the
        // granted path.
        assertNotNull(AppProfile.pref().getAgreementUrl());

        // With a saved auth the splash opens the main screen.
        Screens.login("13900000001");
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        waitFor("splash to end", again::isFinishing);
        Screens.started(MainActivity.class);
    }
}
