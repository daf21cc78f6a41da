/*
 * Binds one setting row: chooses the background for the row's place in a rounded group from its
 * view type, sets the title, and shows the divider only on rows that another row in the same group
 * follows.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.ui.activity.vo.SettingItem;

public class SettingVH extends BaseVH<SettingItem> {

  @BindView(R.id.title) TextView title;
  @BindView(R.id.divide) View divide;

  public SettingVH(ViewGroup parent) {
    super(parent, R.layout.setting_item, SettingItem.class);
  }

  @Override protected void onBind(int position,
      int viewType,
      SettingItem data,
      AdapterDelegate delegate) {
    // For a type outside the four arrow types getItemBg returns 0, and setBackgroundResource
    // treats 0 as removing the background.
    itemView.setBackgroundResource(getItemBg(viewType));
    title.setText(data.getTitle());
    // Head and middle rows have another row below them in the group; single and end rows close the
    // group, so their divider is gone.
    if (viewType == SettingDelegate.Type.ARROW_TYPE_HEAD
        || viewType == SettingDelegate.Type.ARROW_TYPE_MIDDLE) {
      divide.setVisibility(View.VISIBLE);
    } else {
      divide.setVisibility(View.GONE);
    }
  }

  /**
   * Returns the drawable for the row's place in its group; for example, ARROW_TYPE_MIDDLE (3)
   * gives bg_setting_item_middle and any unlisted type gives 0.
   */
  private int getItemBg(int viewType) {
    int resId = 0;
    switch (viewType) {
      case SettingDelegate.Type.ARROW_TYPE_SINGLE:
        resId = R.drawable.bg_setting_item_single;
        break;
      case SettingDelegate.Type.ARROW_TYPE_HEAD:
        resId = R.drawable.bg_setting_item_head;
        break;
      case SettingDelegate.Type.ARROW_TYPE_MIDDLE:
        resId = R.drawable.bg_setting_item_middle;
        break;
      case SettingDelegate.Type.ARROW_TYPE_END:
        resId = R.drawable.bg_setting_item_end;
        break;
    }
    return resId;
  }
}
