/*
 * Holder for the separator rows in the settings list; it inflates its layout and binds nothing, so
 * the row's data is ignored.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.ui.activity.vo.SettingItem;

public class SeparateVH extends BaseVH<SettingItem> {

  public SeparateVH(ViewGroup parent) {
    super(parent, R.layout.setting_separate_item, null);
  }

  @Override protected void onBind(int position,
      int viewType,
      SettingItem data,
      AdapterDelegate delegate) {
  }
}
