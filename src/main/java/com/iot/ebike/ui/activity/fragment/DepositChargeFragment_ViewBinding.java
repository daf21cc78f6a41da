/*
 * Binds DepositChargeFragment's ButterKnife fields and click methods to views found under its root
 * view, and undoes the binding in unbind. The constructor looks up each required view, assigns the
 * bound fields, and attaches debouncing listeners that call the confirm, payment-row and plan-row
 * handlers. It also keeps its own reference to every view that got a listener, so unbind can
 * detach it. unbind may be called only once; a second call throws.
 */
package com.iot.ebike.ui.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

/**
 * The type parameter lets the same binding serve subclasses of the fragment.
 */
public class DepositChargeFragment_ViewBinding<T extends DepositChargeFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps each view that received a click listener, including the plan rows that have no field on
   * the target.
   */
  private View view2131296360;

  private View view2131296542;

  private View view2131296539;

  private View view2131296554;

  private View view2131296558;

  private View view2131296560;

  @UiThread
  public DepositChargeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'charge'");
    target.confirm = view;
    view2131296360 = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending,
    // so a fast double tap calls charge only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.charge();
      }
    });
    // findRequiredViewAsType also fails if the view found is not a CheckBox.
    target.plan1CheckBox = Utils.findRequiredViewAsType(source, R.id.plan_1_check_box, "field 'plan1CheckBox'", CheckBox.class);
    target.plan21CheckBox = Utils.findRequiredViewAsType(source, R.id.plan_2_1_check_box, "field 'plan21CheckBox'", CheckBox.class);
    target.plan22CheckBox = Utils.findRequiredViewAsType(source, R.id.plan_2_2_check_box, "field 'plan22CheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.pay_tool_wx, "field 'payToolWx' and method 'onWxClick'");
    target.payToolWx = view;
    view2131296542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWxClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_tool_alipay, "field 'payToolAlipay' and method 'onAlipayClick'");
    target.payToolAlipay = view;
    view2131296539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlipayClick();
      }
    });
    // Plan rows are wired for clicks only; nothing is stored on the target for them.
    view = Utils.findRequiredView(source, R.id.plan_1_layout, "method 'onPlan1Click'");
    view2131296554 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlan1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_2_1_layout, "method 'onPlan21Click'");
    view2131296558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlan21Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_2_2_layout, "method 'onPlan22Click'");
    view2131296560 = view;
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
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // wxCheckbox and alipayCheckBox are assigned by the fragment itself and are not cleared here.
    target.confirm = null;
    target.plan1CheckBox = null;
    target.plan21CheckBox = null;
    target.plan22CheckBox = null;
    target.payToolWx = null;
    target.payToolAlipay = null;

    // Removing the listeners drops the views' references back to the target through the anonymous
    // classes.
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296542.setOnClickListener(null);
    view2131296542 = null;
    view2131296539.setOnClickListener(null);
    view2131296539 = null;
    view2131296554.setOnClickListener(null);
    view2131296554 = null;
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131296560.setOnClickListener(null);
    view2131296560 = null;

    this.target = null;
  }
}
