/*
 * Binds TripDetailActivity's nine views (avatar, phone and bike numbers, three summary panels,
 * map, distance and its unit) from the root view through ButterKnife, and nulls them all on
 * unbind. No click listeners are bound, so unbind has no listener to detach. Target is cleared
 * last, so a second unbind throws IllegalStateException.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.iot.ebike.R;
import com.iot.ebike.widget.SummaryStatisticsView;

public class TripDetailActivity_ViewBinding<T extends TripDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TripDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails if its id is missing or the view has another type, so the layout must
        // hold all nine views.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
        target.bikeNumber = Utils.findRequiredViewAsType(source, R.id.bike_number, "field 'bikeNumber'", TextView.class);
        // The three summary panels share the SummaryStatisticsView type and differ only by id.
        target.summaryCost = Utils.findRequiredViewAsType(source, R.id.summary_cost, "field 'summaryCost'", SummaryStatisticsView.class);
        target.summarySpeed = Utils.findRequiredViewAsType(source, R.id.summary_speed, "field 'summarySpeed'", SummaryStatisticsView.class);
        target.summaryTime = Utils.findRequiredViewAsType(source, R.id.summary_time, "field 'summaryTime'", SummaryStatisticsView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.distanceUnit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'distanceUnit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Every bound field is nulled so the activity keeps no reference to its released views.
        target.avatar = null;
        target.phoneNumber = null;
        target.bikeNumber = null;
        target.summaryCost = null;
        target.summarySpeed = null;
        target.summaryTime = null;
        target.mapView = null;
        target.distance = null;
        target.distanceUnit = null;

        this.target = null;
    }
}
