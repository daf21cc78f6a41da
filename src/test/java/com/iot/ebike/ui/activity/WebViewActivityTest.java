/*
 * Starts WebViewActivity with the about URL from the fetched config and checks that its WebView
 * loaded exactly that URL, through the shadow's last loaded URL. A tap on the toolbar's left icon
 * finishes the page with RESULT_CANCELED.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.webkit.WebView;

import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** A configured page (here "about") loads under the back toolbar, which closes it. */
    @Test
    public void pageLoadsUnderTheBackToolbar() {
        Screens.fetchUrls();
        String url = AppProfile.pref().getAboutUrl();
        WebViewActivity page = Screens.follow(WebViewActivity.class,
                () -> WebViewActivity.start(RuntimeEnvironment.getApplication(), url));
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Screens.tap(page, R.id.left_icon);
        assertTrue(page.isFinishing());
        // No result is set on the way out, so the code returned is the cancelled one.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
