/*
 * Connects a SettingVH to its views. The constructor finds the title text and the divider in
 * source by id and stores them on the holder, and fails if either one is absent. unbind nulls both
 * fields and the target, so a second call throws.
 */
package com.iot.ebike.ui.activity.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class SettingVH_ViewBinding<T extends SettingVH> implements Unbinder {
  protected T target;

  @UiThread
  public SettingVH_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.divide = null;

    this.target = null;
  }
}
