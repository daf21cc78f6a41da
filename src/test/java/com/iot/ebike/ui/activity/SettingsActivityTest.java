package com.iot.ebike.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(HostRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** Job 11: contact and about pages, clear cache, feedback, then logout to the login screen. */
    @Test
    public void settingsRowsAndLogout() {
        Screens.login("13900000011");
        Screens.fetchUrls();
        SettingsActivity screen = Screens.follow(SettingsActivity.class, () -> SettingsActivity.start(Screens.host()));
        RecyclerView list = screen.findViewById(R.id.settings);
        assertEquals(6, list.getAdapter().getItemCount());

        Screens.click(list, 1);
        Intent contact = Screens.started(WebViewActivity.class);
        assertNotNull(contact.getStringExtra("extra_url"));
        assertEquals(AppProfile.pref().getContactUrl(), contact.getStringExtra("extra_url"));
        Screens.click(list, 5);
        assertEquals(AppProfile.pref().getAboutUrl(), Screens.started(WebViewActivity.class).getStringExtra("extra_url"));
        Screens.click(list, 0);
        Screens.click(list, 2);
        waitFor("cache cleared", () -> screen.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        Screens.click(list, 4);
        Screens.started(CustomServiceActivity.class);

        Screens.tap(screen, R.id.logout);
        Screens.started(LoginActivity.class);
        waitFor("settings to close", screen::isFinishing);
        assertFalse(Screens.request().auth().hasLastAuth());
    }
}
