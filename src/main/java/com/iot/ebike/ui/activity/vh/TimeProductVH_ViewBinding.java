/*
 * Connects a TimeProductVH to its two text views, name and value, which are found by id in source;
 * a missing view fails at construction. unbind nulls both fields and then the target, so calling
 * it twice throws.
 */
package com.iot.ebike.ui.activity.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class TimeProductVH_ViewBinding<T extends TimeProductVH> implements Unbinder {
  protected T target;

  @UiThread
  public TimeProductVH_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.value = null;

    this.target = null;
  }
}
