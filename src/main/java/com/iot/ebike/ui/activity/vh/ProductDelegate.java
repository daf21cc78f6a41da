/*
 * Builds product holders from each Product's type and tracks one selected position. The
 * constructor registers the delegate as its own click listener. Each click updates selected and
 * refreshes the old and new rows, so their holders repaint the selection, and then passes the
 * click to any listener set from outside.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.View;
import android.view.ViewGroup;

import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.base.adpter.OnItemClickListener;
import com.iot.ebike.request.model.Product;

public class ProductDelegate extends AdapterDelegate implements OnItemClickListener {

  private OnItemClickListener wrapper;
  /**
   * -1 means that no row is selected.
   */
  private int selected = -1;

  public ProductDelegate() {
    // Calls the super method directly, because this class's override only stores the outside
    // listener in wrapper.
    super.setItemClickListener(this);
  }

  @Override public BaseVH createVH(ViewGroup parent, int viewType) {
    // Type 1 gets the amount layout; any other type, such as 0 or 2, gets the time layout.
    return viewType == 1 ? new AmountProductVH(parent) : new TimeProductVH(parent);
  }

  @Override public int getItemViewType(Object data, int position) {
    Product rawData = (Product) data;
    return rawData.getType();
  }

  @Override public void setItemClickListener(OnItemClickListener itemClickListener) {
    wrapper = itemClickListener;
  }

  /**
   * Example: with row 2 selected, clicking row 5 sets selected to 5, refreshes rows 2 and 5, then
   * forwards the click. Clicking the already selected row refreshes that row twice.
   */
  @Override public void onItemClick(View v, BaseVH vh, int position) {
    int old = -1;
    if (selected != -1) {
      old = selected;
    }
    selected = position;
    if (old != -1) {
      getAdapter().notifyItemChanged(old);
    }
    getAdapter().notifyItemChanged(selected);
    if (wrapper != null) wrapper.onItemClick(v, vh, position);
  }

  public int getSelected() {
    return selected;
  }
}
