/*
 * Walks CompletionInfoActivity through its real-name step and its deposit step against
 * BackendServer and the PayTask answer flag. It first shows that an answer arriving after the
 * screen is destroyed shows nothing. Then, on a live screen, it checks the ID check digit, an
 * unpaid payment, a WeChat payment refused once the deposit is already paid, and a paid payment
 * whose result check closes the screen.
 */
package com.iot.ebike.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class CompletionInfoActivityTest {

    private static final String PHONE = "13900000007";

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    @After
    public void tearDown() {
        // PayTask.testAnswersPaid is static and would stay true for later tests unless it is reset
        // here.
        PayTask.testAnswersPaid = false;
    }

    /** Real name (a wrong check digit keeps "next" off), deposit unpaid, then paid. */
    @Test
    public void realNameThenDepositThenResultCheck() {
        Screens.login(PHONE);
        // Left before the answer: the answer finds no screen and shows nothing.
        ActivityController<CompletionInfoActivity> left = Robolectric.buildActivity(CompletionInfoActivity.class).setup();
        ((TextView) left.get().findViewById(R.id.user_name)).setText("张三");
        ((TextView) left.get().findViewById(R.id.id_card)).setText("11010519491231002X");
        // Toasts are cleared so the later null shows that nothing at all was shown after the
        // click.
        ShadowToast.reset();
        left.get().findViewById(R.id.next).performClick();
        left.pause().stop().destroy();
        // Destroying the screen also closes its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server still processed the request, because the vip info became verified.
        waitFor("verified", () -> Screens.request().user().getVipInfo().getValue().isRealNameVerified());
        // waitFor is used here as a 300 ms wall-clock pause, which gives the late answer time to
        // arrive before the toast is checked.
        long end = System.currentTimeMillis() + 300;
        waitFor("the answer", () -> System.currentTimeMillis() > end);
        assertNull(ShadowToast.getTextOfLatestToast());

        CompletionInfoActivity screen = Screens.follow(CompletionInfoActivity.class,
                () -> CompletionInfoActivity.start(Screens.host(), true));
        TextView name = screen.findViewById(R.id.user_name);
        TextView idCard = screen.findViewById(R.id.id_card);
        View next = screen.findViewById(R.id.next);

        name.setText("张三");
        idCard.setText("110105194912310021");
        // The same ID ending in 1 instead of X fails the check digit, so next stays off.
        assertFalse("wrong check digit", next.isEnabled());
        idCard.setText("11010519491231002X");
        assertTrue(next.isEnabled());
        Screens.tap(screen, R.id.next);
        // The plan views exist only once the deposit step is shown, so this waits until the screen
        // has switched steps.
        waitFor("deposit step", () -> screen.findViewById(R.id.plan_1_layout) != null);
        Map<?, ?> vip = (Map<?, ?>) BackendServer.get().userInfo(PHONE).get("vip");
        assertEquals(1, ((Number) vip.get("realNameStatus")).intValue());

        View confirm = screen.findViewById(R.id.confirm);
        Screens.tap(screen, R.id.plan_1_layout);
        assertFalse("no pay tool yet", confirm.isEnabled());
        Screens.tap(screen, R.id.pay_tool_alipay);
        // Confirm is enabled only after both a plan and a pay tool are chosen.
        assertTrue(confirm.isEnabled());
        Screens.tap(screen, R.id.confirm);
        // The billing stand-in answers unpaid: the payment fails, the screen stays, no deposit.
        String failed = screen.getString(R.string.pay_failed);
        waitFor("unpaid answer", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        vip = (Map<?, ?>) BackendServer.get().userInfo(PHONE).get("vip");
        assertEquals(0, ((Number) vip.get("depositStatus")).intValue());
        String unpaidOrder = BackendServer.get().lastOrder(PHONE);
        // An order is created even though the payment was not made. Its id is kept so later orders
        // can be compared with it.
        assertNotNull(unpaidOrder);

        // Paid meanwhile on another phone: the WeChat pay key is refused, the screen stays.
        BackendServer.get().setDeposited(PHONE, true);
        ShadowToast.reset();
        Screens.tap(screen, R.id.pay_tool_wx);
        Screens.tap(screen, R.id.confirm);
        waitFor("refused", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // The last order is unchanged, so the refusal came before any new order was created.
        assertEquals(unpaidOrder, BackendServer.get().lastOrder(PHONE));
        // The deposit flag is reset and Alipay is selected again, so the paid attempt starts from
        // the unpaid state.
        BackendServer.get().setDeposited(PHONE, false);
        Screens.tap(screen, R.id.pay_tool_alipay);

        // Paid: the server records the deposit as the payment notice would; the check finds it.
        PayTask.testAnswersPaid = true;
        Screens.tap(screen, R.id.confirm);
        // The deposit is marked only after the second order exists, as a payment notice would
        // arrive after the order.
        waitFor("second order", () -> !unpaidOrder.equals(BackendServer.get().lastOrder(PHONE)));
        BackendServer.get().setDeposited(PHONE, true);
        waitFor("result check", screen::isFinishing);
        assertEquals(screen.getString(R.string.deposit_success), ShadowToast.getTextOfLatestToast());
    }
}
