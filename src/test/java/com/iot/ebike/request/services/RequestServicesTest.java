/*
 * Runs the request services against BackendServer as a logged-in user. It checks what reaches the
 * server and how trips and notices are paged and merged. Before each test, setUp resets the
 * server, restarts the session and logs in.
 */
package com.iot.ebike.request.services;

import com.iot.ebike.host.server.BackendServer;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.request.model.Site;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.session.Session;
import com.iot.ebike.session.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;
import java.util.List;

import static com.iot.ebike.session.Sessions.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(com.iot.ebike.host.HostRunner.class)
public class RequestServicesTest {
    private static final String PHONE = "13800000012";
    private final BackendServer server = BackendServer.get();
    private Session session;

    @Before
    public void setUp() {
        server.reset();
        session = Sessions.restart();
        Sessions.login(PHONE);
    }

    @Test
    public void feedbackReservationAndSitesReachTheServer() {
        assertTrue(await(session.request().dispersive().feedback("刹车有点松")));
        assertEquals("刹车有点松", server.feedbacks().get(0).get("opinion"));
        // The server holds the type as a Double, which is why it is compared with 1.0.
        assertEquals(1.0, server.feedbacks().get(0).get("type"));

        // The start time is sent in seconds.
        int now = (int) (System.currentTimeMillis() / 1000);
        assertTrue(await(session.request().trip().preTakeBike("100000002", 31.23, 121.475, now)).isOk());
        assertEquals(true, server.bike("100000002").get("reserved"));

        List<Site> sites = await(session.request().bike().nearbySite(31.231, 121.474));
        assertEquals(2, sites.size());
        assertEquals("人民广场站", sites.get(0).getName());
        assertEquals(31.2312, sites.get(0).getLat(), 1e-9);
    }

    @Test
    public void tripsPageByStartTimeAndRefreshMergesNewTrips() {
        server.addTrips(PHONE, 12);
        TripService trips = session.request().trip();
        // Twelve trips: the first page holds ten, and the next page, asked from the last held
        // trip's start time, holds the remaining two.
        assertEquals(10, (int) await(trips.getTrip()));
        assertTrue(trips.hasMore());
        // held is the service's own list; the later assertions see it grow, so it must not be a
        // copy.
        List<Trip> held = trips.getDatas();
        assertEquals(2, (int) await(trips.getTrip(held.get(held.size() - 1).getStartTime())));
        assertFalse(trips.hasMore());

        server.startTrip(PHONE, "100000001");
        // A refresh after a new trip returns a full page yet adds only that trip. Twelve plus one
        // gives 13, with no duplicate by Trip's equals, the running trip first and start times
        // strictly falling.
        assertEquals(10, (int) await(trips.getTrip()));
        assertEquals(13, held.size());
        assertEquals(13, new HashSet<>(held).size());
        assertTrue(held.get(0).isProcessTrip());
        for (int i = 1; i < held.size(); i++) {
            assertTrue(held.get(i - 1).getStartTime().compareTo(held.get(i).getStartTime()) > 0);
        }
    }

    @Test
    public void noticesPageByUpdateDateUntilAShortPage() {
        DispersiveService notices = session.request().dispersive();
        assertEquals(10, (int) await(notices.requestMoreNoticeMsgs()));
        assertTrue(notices.hasMoreNoticeMsgs());
        assertEquals(2, (int) await(notices.requestMoreNoticeMsgs()));
        assertFalse(notices.hasMoreNoticeMsgs());

        // After a short page of two, a further call answers 0 without sending a request.
        int asked = server.requests().size();
        assertEquals(0, (int) await(notices.requestMoreNoticeMsgs()));
        assertEquals(asked, server.requests().size());
        List<NoticeMsg> all = notices.getNoticeMsgs();
        assertEquals(12, all.size());
        // The order holds across the page boundary, from index 9 to index 10.
        assertTrue(all.get(9).getUpdateDate().compareTo(all.get(10).getUpdateDate()) > 0);
    }
}
