/*
 * Binds AmountProductVH's name text from the item view through ButterKnife and nulls it on unbind;
 * the lookup fails if the view is absent, and a second unbind throws since target is cleared.
 */
package com.iot.ebike.ui.activity.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class AmountProductVH_ViewBinding<T extends AmountProductVH> implements Unbinder {
  protected T target;

  @UiThread
  public AmountProductVH_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;

    this.target = null;
  }
}
