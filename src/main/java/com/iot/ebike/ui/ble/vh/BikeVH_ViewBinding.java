/*
 * Connects a BikeVH to the bike number text found by id in source, and fails at construction if
 * that view is missing. unbind nulls the field and the target, after which another unbind throws.
 */
package com.iot.ebike.ui.ble.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class BikeVH_ViewBinding<T extends BikeVH> implements Unbinder {
    protected T target;

    @UiThread
    public BikeVH_ViewBinding(T target, View source) {
        this.target = target;

        target.bikeNumber = Utils.findRequiredViewAsType(source, R.id.bike_number, "field 'bikeNumber'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.bikeNumber = null;

        this.target = null;
    }
}
