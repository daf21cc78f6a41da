/*
 * Walks the six settings rows for a logged-in rider after the config URLs are fetched. Row 1 and
 * row 5 start WebViewActivity with the stored contact and about URLs. Row 2 empties Glide's photo
 * cache dir and shows the success toast, and row 4 starts CustomServiceActivity. Logout then
 * starts LoginActivity, finishes the settings screen and leaves no stored auth. Setup rebuilds
 * Glide's static state by reflection before each run.
 */
package com.iot.ebike.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

@RunWith(HostRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        // Glide and its disk cache are singletons that outlive a test in the shared sandbox, holding
        // an earlier app's cache folder: they are built again on this test's app, as in a fresh
        // process.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so reflection is used to call it statically on Glide.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        // With the static wrapper set to null, the next disk-cache use builds a new one on this
        // app's cache folder.
        diskCache.set(null, null);
    }

    /** Contact and about pages, clear cache, feedback, then logout to the login screen. */
    @Test
    public void settingsRowsAndLogout() throws IOException {
        Screens.login("13900000011");
        // The URLs that rows 1 and 5 pass on come from this fetch into AppProfile; the
        // assertNotNull below keeps both sides of the comparison from being null.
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
        File diskCache = Glide.getPhotoCacheDir(screen);
        // One file is written into the photo cache dir so that clearing has something to delete;
        // the empty listing afterwards shows it was removed.
        Files.write(new File(diskCache, "banner.0").toPath(), new byte[]{1});
        Screens.click(list, 2);
        waitFor("cache cleared", () -> screen.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, diskCache.list().length);
        Screens.click(list, 4);
        Screens.started(CustomServiceActivity.class);

        Screens.tap(screen, R.id.logout);
        Screens.started(LoginActivity.class);
        // Logout finishes the screen asynchronously, so isFinishing is polled.
        waitFor("settings to close", screen::isFinishing);
        assertFalse(Screens.request().auth().hasLastAuth());
    }
}
