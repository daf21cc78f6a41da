/*
 * Gives the trips list a single view type, so every item is bound by a TripVH whatever its data.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;

import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;

public class MyTripsDelegate extends AdapterDelegate {
  @Override public BaseVH createVH(ViewGroup parent, int viewType) {
    return new TripVH(parent);
  }

  @Override public int getItemViewType(Object data, int position) {
    return 0;
  }
}
