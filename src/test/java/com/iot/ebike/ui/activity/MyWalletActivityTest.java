/*
 * Checks the wallet screen for a deposited rider whose balance the server sets to 1234. It covers
 * the shown balance, one visible list of four products, and a charge through Alipay. That charge
 * ends in a pay_failed toast, yet the server still records an order. The deposit refund ends in a
 * success toast.
 */
package com.iot.ebike.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.util.CurrencyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class MyWalletActivityTest {

    private static final String PHONE = "13900000008";

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** Balance, the user type's products, a charge (billing answers unpaid), the refund. */
    @Test
    public void balanceProductsChargeAndRefund() {
        Screens.login(PHONE);
        BackendServer.get().setDeposited(PHONE, true);
        BackendServer.get().setBalance(PHONE, 1234);
        // setDeposited and setBalance change only the server, so the user info is reloaded here;
        // otherwise the screen would open with the info fetched at login.
        Screens.refreshUser();
        MyWalletActivity wallet = Screens.follow(MyWalletActivity.class, () -> MyWalletActivity.start(Screens.host()));
        TextView balance = wallet.findViewById(R.id.balance);
        RecyclerView products = wallet.findViewById(R.id.products_1);
        View confirm = wallet.findViewById(R.id.confirm);

        // The expected text comes from CurrencyUtil.jiao2Yuan(1234), so the check follows the
        // app's own formatting of the balance.
        waitFor("balance", () -> CurrencyUtil.jiao2Yuan(1234).contentEquals(balance.getText()));
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.products_2).getVisibility());
        assertEquals(4, products.getAdapter().getItemCount());

        Screens.tap(wallet, R.id.pay_tool_alipay);
        // Choosing a pay tool alone leaves confirm disabled; it becomes enabled only after a
        // product row is picked.
        assertFalse("no amount chosen", confirm.isEnabled());
        Screens.click(products, 1);
        assertTrue(confirm.isEnabled());
        // Clearing the toast record means the wait below can only be ended by the answer to this
        // confirm.
        ShadowToast.reset();
        Screens.tap(wallet, R.id.confirm);
        waitFor("payment answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wallet.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        // A stored order shows the charge reached the server even though payment came back unpaid.
        assertNotNull(BackendServer.get().lastOrder(PHONE));

        ShadowToast.reset();
        Screens.tap(wallet, R.id.return_deposit);
        waitFor("refund answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(wallet.getString(R.string.return_deposit_success), ShadowToast.getTextOfLatestToast());
    }
}
