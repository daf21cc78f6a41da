/*
 * Shows a time-type Product row with its name, its value in parentheses with a fixed suffix, and
 * the selected state taken from ProductDelegate.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.Product;

public class TimeProductVH extends BaseVH<Product> {

  @BindView(R.id.name) TextView name;
  @BindView(R.id.value) TextView value;

  public TimeProductVH(ViewGroup parent) {
    super(parent, R.layout.time_product_item, Product.class);
  }

  @Override protected void onBind(int position,
      int viewType,
      Product data,
      AdapterDelegate delegate) {
    // The cast holds because ProductDelegate builds this holder for every type other than 1.
    ProductDelegate productDelegate = (ProductDelegate) delegate;
    // Selection is set on both branches because the view is reused for other positions.
    if (productDelegate.getSelected() == position) {
      itemView.setSelected(true);
    } else {
      itemView.setSelected(false);
    }
    name.setText(data.getName());
    value.setText("(" + data.getValue() + "\u5143)");
  }
}
