/*
 * Wires a PayDialog to its layout. The constructor finds the two pay views and the cancel view in
 * the source view, stores the pay views in the dialog's fields, and attaches debouncing click
 * listeners that call the dialog's wxPay, aliPay and cancelPay. Each of the three views is also
 * kept in a field here so that unbind can detach its listener. unbind clears the dialog fields,
 * the listeners and the target, and a second call throws.
 */
package com.iot.ebike.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class PayDialog_ViewBinding<T extends PayDialog> implements Unbinder {
  protected T target;

  private View view2131296542;

  private View view2131296539;

  private View view2131296334;

  @UiThread
  public PayDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and the method when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.pay_tool_wx, "field 'wxPay' and method 'wxPay'");
    target.wxPay = view;
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wxPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_tool_alipay, "field 'alipay' and method 'aliPay'");
    target.alipay = view;
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aliPay();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancelPay'");
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelPay();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wxPay = null;
    target.alipay = null;

    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;

    this.target = null;
  }
}
