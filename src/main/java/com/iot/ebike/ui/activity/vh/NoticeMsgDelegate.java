/*
 * Adapter delegate that returns a new NoticeMsgVH for every view type it is asked for.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;

import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;

public class NoticeMsgDelegate extends AdapterDelegate {
  @Override public BaseVH createVH(ViewGroup parent, int viewType) {
    return new NoticeMsgVH(parent);
  }
}
