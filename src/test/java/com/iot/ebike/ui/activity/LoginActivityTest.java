/*
 * Steps through LoginActivity from phone entry to a finished login. A number starting with 2
 * disables the code button. Requesting a code starts the countdown. A code that differs from the
 * sent one is refused with no screen started, and the sent code opens MainActivity. The agreement
 * link then opens WebViewActivity with the saved agreement URL.
 */
package com.iot.ebike.ui.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13900000002";

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** Phone check, SMS code and countdown, a wrong code refused, the right one logs in. */
    @Test
    public void loginBySmsCode() {
        // The URLs are fetched first, because the agreement link at the end needs a saved
        // agreement URL to compare with.
        Screens.fetchUrls();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_number);
        EditText code = login.findViewById(R.id.verify_code);
        Button requestCode = login.findViewById(R.id.request_verify_code_btn);
        Button submit = login.findViewById(R.id.login);
        CheckBox agreement = login.findViewById(R.id.agreement_checkbox);

        // A number with a leading 2 is rejected, so the code button stays disabled.
        phone.setText("23900000002");
        assertFalse("not a mobile number", requestCode.isEnabled());
        phone.setText(PHONE);
        assertTrue(requestCode.isEnabled());
        Screens.tap(login, R.id.request_verify_code_btn);
        waitFor("sms code", () -> BackendServer.get().lastSmsCode(PHONE) != null);
        // The button turns off once the code request starts the countdown.
        waitFor("countdown", () -> !requestCode.isEnabled());
        String sent = BackendServer.get().lastSmsCode(PHONE);

        // The choice makes sure the code differs from the one sent. For example, if 000000 was
        // sent, 111111 is typed.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        // Submit also needs the agreement box ticked, even when the code is filled in.
        assertFalse("agreement not ticked", submit.isEnabled());
        agreement.setChecked(true);
        assertTrue(submit.isEnabled());
        ShadowToast.reset();
        Screens.tap(login, R.id.login);
        waitFor("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal no screen is started.
        assertNull(Screens.nextStarted());

        code.setText(sent);
        Screens.tap(login, R.id.login);
        // follow waits for MainActivity to start. The login screen finishes behind it.
        Screens.follow(MainActivity.class);
        assertTrue(login.isFinishing());

        // The agreement link still works on the finishing screen, so its target can be checked
        // after the login.
        Screens.tap(login, R.id.agreement);
        Intent page = Screens.started(WebViewActivity.class);
        assertNotNull(page.getStringExtra("extra_url"));
        assertEquals(AppProfile.pref().getAgreementUrl(), page.getStringExtra("extra_url"));
    }
}
