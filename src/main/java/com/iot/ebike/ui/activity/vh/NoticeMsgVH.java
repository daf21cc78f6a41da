/*
 * Row holder for one notice: the base class inflates item_notice_msg for NoticeMsg data, and
 * onBind fills the title and the update date, formatted through TimeUtil.serverDisplay2. position,
 * viewType and delegate are not used.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.util.TimeUtil;

public class NoticeMsgVH extends BaseVH<NoticeMsg> {
  @BindView(R.id.notice_title) TextView title;
  @BindView(R.id.notice_date) TextView date;

  public NoticeMsgVH(ViewGroup parent) {
    super(parent, R.layout.item_notice_msg, NoticeMsg.class);
  }

  @Override protected void onBind(int position,
      int viewType,
      NoticeMsg data,
      AdapterDelegate delegate) {
    title.setText(data.getTitle());
    date.setText(TimeUtil.serverDisplay2(data.getUpdateDate()));
  }
}
