/*
 * Pages the notice list for a logged-in rider: ten rows first, then twelve after load-more, at
 * which point the request layer reports no more pages. Row 1's title and date (formatted by
 * TimeUtil.serverDisplay2) match the loaded NoticeMsg, and tapping it starts WebViewActivity with
 * the notice's URL as extra_url. A pull-to-refresh drops the list back to the first page.
 */
package com.iot.ebike.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iot.ebike.R;
import com.iot.ebike.host.HostRunner;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.util.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import static com.iot.ebike.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(HostRunner.class)
public class NoticeMsgActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
    }

    /** A page of notices with title and date, the next (last) page, a tap opens its page. */
    @Test
    public void pagedNoticesOpenTheirPage() {
        // No notices are seeded here, so the counts of 10 and 12 are what the backend serves for
        // this rider.
        Screens.login("13900000010");
        NoticeMsgActivity screen = Screens.follow(NoticeMsgActivity.class, () -> NoticeMsgActivity.start(Screens.host()));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);

        ((BGARefreshLayout) screen.findViewById(R.id.ptr_layout)).beginLoadingMore();
        waitFor("last page", () -> list.getAdapter().getItemCount() == 12);
        assertFalse(Screens.request().dispersive().hasMoreNoticeMsgs());

        NoticeMsg second = Screens.request().dispersive().getNoticeMsgs().get(1);
        Screens.click(list, 1);
        // The row's holder can be looked up because Screens.click has just laid the list out tall
        // enough for every row.
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notice_title);
        TextView date = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.notice_date);
        assertEquals(second.getTitle(), title.getText().toString());
        assertEquals(TimeUtil.serverDisplay2(second.getUpdateDate()), date.getText().toString());
        Intent page = Screens.started(WebViewActivity.class);
        assertEquals(second.getNoticeUrl(), page.getStringExtra("extra_url"));

        ((BGARefreshLayout) screen.findViewById(R.id.ptr_layout)).beginRefreshing();
        // Refreshing replaces the list instead of appending to it, so the count falls from 12 back
        // to 10.
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
    }
}
