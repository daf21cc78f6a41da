/*
 * Shows one amount-type Product row: the row is marked selected when its position equals the
 * ProductDelegate's selected index, and the text is the value with a fixed suffix.
 */
package com.iot.ebike.ui.activity.vh;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.Product;

public class AmountProductVH extends BaseVH<Product> {

  @BindView(R.id.name) TextView name;

  public AmountProductVH(ViewGroup parent) {
    super(parent, R.layout.amount_product_item, Product.class);
  }

  @Override protected void onBind(int position,
      int viewType,
      Product data,
      AdapterDelegate delegate) {
    // The cast holds only while ProductDelegate builds this holder, which it does for view type 1;
    // under any other delegate it throws ClassCastException.
    ProductDelegate productDelegate = (ProductDelegate) delegate;
    // Both branches set the state because a recycled holder keeps the selection of the row it
    // showed before.
    if (productDelegate.getSelected() == position) {
      itemView.setSelected(true);
    } else {
      itemView.setSelected(false);
    }
    name.setText(data.getValue() + " \u5143");
  }
}
