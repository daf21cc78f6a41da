/*
 * Connects CompletionInfoActivity's seven header views from a source view and releases them again.
 * The constructor looks each one up by id with findRequiredView, which throws if the layout lacks
 * that id, and assigns it to the activity's package-visible field. unbind nulls those fields and
 * the stored target, so a second call finds no target and throws.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class CompletionInfoActivity_ViewBinding<T extends CompletionInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CompletionInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    target.depositIndicator = Utils.findRequiredView(source, R.id.deposit_indicator, "field 'depositIndicator'");
    target.depositIndicatorText = Utils.findRequiredView(source, R.id.deposit_indicator_text, "field 'depositIndicatorText'");
    target.finishIndicator = Utils.findRequiredView(source, R.id.finish_indicator, "field 'finishIndicator'");
    target.finishIndicatorText = Utils.findRequiredView(source, R.id.finish_indicator_text, "field 'finishIndicatorText'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so this guard makes unbinding one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.line2 = null;
    target.line3 = null;
    target.line4 = null;
    target.depositIndicator = null;
    target.depositIndicatorText = null;
    target.finishIndicator = null;
    target.finishIndicatorText = null;

    this.target = null;
  }
}
