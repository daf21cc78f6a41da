/*
 * Finds the name, value and unit text views of a SummaryStatisticsView by id and assigns them to
 * its fields; unbind reverses this.
 */
package com.iot.ebike.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class SummaryStatisticsView_ViewBinding<T extends SummaryStatisticsView> implements Unbinder {
    protected T target;

    @UiThread
    public SummaryStatisticsView_ViewBinding(T target, View source) {
        // Kept so that unbind can later clear the same object's fields.
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.statistics_name, "field 'name'", TextView.class);
        target.value = Utils.findRequiredViewAsType(source, R.id.statistics_value, "field 'value'", TextView.class);
        target.unit = Utils.findRequiredViewAsType(source, R.id.statistics_unit, "field 'unit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.name = null;
        target.value = null;
        target.unit = null;

        // Dropping the target marks the binding as used up, so any later unbind throws.
        this.target = null;
    }
}
