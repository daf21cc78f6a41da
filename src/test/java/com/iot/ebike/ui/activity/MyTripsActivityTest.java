/*
 * Drives the trips screen against the host's BackendServer: a logged-in rider with seeded trips
 * and an unpaid trade sees a first page of ten rows, then loads the rest with load-more. The trips
 * are then read back from the request layer's own list, so rows are chosen by paid state rather
 * than by a fixed index. A paid row opens TripDetailActivity with the bike number and summary
 * time. An unpaid row opens a full-width PayDialog, which closes when the server has revoked the
 * tokens and the WeChat pay key is refused.
 */
package com.iot.ebike.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.pay.PayDialog;
import com.iot.ebike.request.model.Trip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class MyTripsActivityTest {

    private static final String PHONE = "13900000009";

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** First page, load-more, a paid trip's detail, an unpaid trip's payment sheet. */
    @Test
    public void pagedTripsOpenDetailOrPayment() {
        Screens.login(PHONE);
        BackendServer.get().addTrips(PHONE, 12);
        BackendServer.get().addUnpaidTrade(PHONE, 15);
        MyTripsActivity screen = Screens.follow(MyTripsActivity.class, () -> MyTripsActivity.start(Screens.host()));
        RecyclerView list = screen.findViewById(R.id.trips);
        // waitFor polls until the adapter holds exactly ten rows, the size of the first page this
        // screen is expected to load.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);

        ((BGARefreshLayout) screen.findViewById(R.id.ptr_layout)).beginLoadingMore();
        // The expected total is read from the backend after seeding rather than written as a
        // number, so the wait follows whatever the two seeding calls produced.
        int all = BackendServer.get().trips(PHONE).size();
        waitFor("next page", () -> list.getAdapter().getItemCount() == all);

        List<Trip> trips = Screens.request().trip().getDatas();
        // Row 0 is taken as the paid row if it is paid, else row 1, and unpaid starts on the other
        // of the two and walks forward to the first unpaid row. Example: paid, paid, unpaid gives
        // paid = 0, and unpaid goes 1 then 2.
        int paid = trips.get(0).hasPaid() ? 0 : 1;
        int unpaid = 1 - paid;
        while (trips.get(unpaid).hasPaid()) {
            unpaid++;
        }
        Screens.click(list, paid);
        TripDetailActivity detail = Screens.follow(TripDetailActivity.class);
        Trip trip = trips.get(paid);
        assertEquals(detail.getString(R.string.trip_item_bike_number, trip.getbNumber()),
                ((TextView) detail.findViewById(R.id.bike_number)).getText().toString());
        TextView time = detail.findViewById(R.id.summary_time).findViewById(R.id.statistics_value);
        assertEquals("20", time.getText().toString());

        Screens.click(list, unpaid);
        // An unpaid row opens a dialog, not an activity, so it is taken from Robolectric's record
        // of the latest dialog.
        PayDialog sheet = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("full-size sheet", MATCH_PARENT, sheet.getWindow().getAttributes().width);
        // Signed out elsewhere meanwhile: the WeChat pay key is refused and the sheet closes.
        BackendServer.get().revokeTokens();
        sheet.findViewById(R.id.pay_tool_wx).performClick();
        // The refusal arrives asynchronously, so the closing is polled rather than asserted right
        // after the click.
        waitFor("sheet closed", () -> !sheet.isShowing());
    }
}
