/*
 * Finds the five text views of a trip row inside source, stores them in the TripVH fields, and
 * clears them again in unbind. Each lookup is required and typed, so the constructor throws if an
 * id is missing or its view is not a TextView.
 */
package com.iot.ebike.ui.activity.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class TripVH_ViewBinding<T extends TripVH> implements Unbinder {
  protected T target;

  @UiThread
  public TripVH_ViewBinding(T target, View source) {
    // Stored so that unbind can reach the same fields later.
    this.target = target;

    target.timeStamp = Utils.findRequiredViewAsType(source, R.id.time_stamp, "field 'timeStamp'", TextView.class);
    target.bikeNumber = Utils.findRequiredViewAsType(source, R.id.bike_number, "field 'bikeNumber'", TextView.class);
    target.summaryTime = Utils.findRequiredViewAsType(source, R.id.summary_time, "field 'summaryTime'", TextView.class);
    target.summaryCost = Utils.findRequiredViewAsType(source, R.id.summary_cost, "field 'summaryCost'", TextView.class);
    target.payStatus = Utils.findRequiredViewAsType(source, R.id.pay_status, "field 'payStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeStamp = null;
    target.bikeNumber = null;
    target.summaryTime = null;
    target.summaryCost = null;
    target.payStatus = null;

    // Clearing target marks the bindings as released, which the null check above uses to reject a
    // second unbind.
    this.target = null;
  }
}
