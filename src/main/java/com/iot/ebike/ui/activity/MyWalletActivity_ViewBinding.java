/*
 * Wires MyWalletActivity's views and click handlers for ButterKnife. The constructor looks up each
 * required view in source and stores it in the activity's fields. For clickable views it also
 * keeps a private reference and attaches a debouncing listener that calls the matching activity
 * method. unbind undoes this: it nulls the activity fields, detaches every listener and clears
 * target, so a second call throws.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can detach listeners, including those on the plan rows, which have no field in
   * the activity.
   */
  private View wxPayClickView;
  private View alipayClickView;
  private View confirmClickView;
  private View returnDepositClickView;
  private View plan21ClickView;
  private View plan22ClickView;

  @UiThread
  public MyWalletActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in the layout, and the description string names the
    // field or method in that error.
    target.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.products_1, "field 'recyclerView'", RecyclerView.class);
    target.products2 = Utils.findRequiredView(source, R.id.products_2, "field 'products2'");
    // These rows are stored as fields and are also clickable, so one lookup serves both purposes.
    view = Utils.findRequiredView(source, R.id.pay_tool_wx, "field 'wxPay' and method 'onWxClick'");
    target.wxPay = view;
    wxPayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_tool_alipay, "field 'alipay' and method 'onAlipayClick'");
    target.alipay = view;
    alipayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'charge'");
    target.confirm = view;
    confirmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.charge();
      }
    });
    target.plan21CheckBox = Utils.findRequiredViewAsType(source, R.id.plan_2_1_check_box, "field 'plan21CheckBox'", CheckBox.class);
    target.plan22CheckBox = Utils.findRequiredViewAsType(source, R.id.plan_2_2_check_box, "field 'plan22CheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.return_deposit, "field 'returnDeposit' and method 'returnDeposit'");
    target.returnDeposit = view;
    returnDepositClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnDeposit();
      }
    });
    // The plan rows are bound only for clicks; the activity reaches their check boxes through
    // separate fields.
    view = Utils.findRequiredView(source, R.id.plan_2_1_layout, "method 'onPlan21Click'");
    plan21ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlan21Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_2_2_layout, "method 'onPlan22Click'");
    plan22ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlan22Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind from running on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.balance = null;
    target.recyclerView = null;
    target.products2 = null;
    target.wxPay = null;
    target.alipay = null;
    target.confirm = null;
    target.plan21CheckBox = null;
    target.plan22CheckBox = null;
    target.returnDeposit = null;

    // Detaching the listeners drops the anonymous classes' references to target.
    wxPayClickView.setOnClickListener(null);
    wxPayClickView = null;
    alipayClickView.setOnClickListener(null);
    alipayClickView = null;
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    returnDepositClickView.setOnClickListener(null);
    returnDepositClickView = null;
    plan21ClickView.setOnClickListener(null);
    plan21ClickView = null;
    plan22ClickView.setOnClickListener(null);
    plan22ClickView = null;

    this.target = null;
  }
}
