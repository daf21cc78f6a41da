/*
 * Binds one trip row. Every trip shows its start time and bike number. A trip still in progress
 * shows the in-trip label and hides payment status and cost. A finished trip shows its duration in
 * minutes and a paid or unpaid label, and shows its cost only when a cost string exists.
 */
package com.iot.ebike.ui.activity.vh;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.util.TimeUtil;

public class TripVH extends BaseVH<Trip> {
  @BindView(R.id.time_stamp) TextView timeStamp;
  @BindView(R.id.bike_number) TextView bikeNumber;
  @BindView(R.id.summary_time) TextView summaryTime;
  @BindView(R.id.summary_cost) TextView summaryCost;
  @BindView(R.id.pay_status) TextView payStatus;

  public TripVH(ViewGroup parent) {
    super(parent, R.layout.trip_item, Trip.class);
  }

  @Override protected void onBind(int position, int viewType, Trip trip, AdapterDelegate adapter) {
    timeStamp.setText(TimeUtil.serverDisplay(trip.getStartTime()));
    bikeNumber.setText(getContext().getString(R.string.trip_item_bike_number, trip.getbNumber()));
    // Each visibility is set in both branches because a recycled holder keeps whatever the
    // previous trip left.
    if (trip.isProcessTrip()) {
      summaryTime.setText(R.string.in_trip);
      payStatus.setVisibility(View.GONE);
    } else {
      summaryTime.setText(
          getContext().getString(R.string.trip_item_summary_time, trip.getCostTimeMin()));
      payStatus.setVisibility(View.VISIBLE);
      if (trip.hasPaid()) {
        payStatus.setText(R.string.trip_paid);
      } else {
        payStatus.setText(R.string.trip_unpaid);
      }
    }

    // getCost only decides whether the cost shows: a null or empty string, or a trip in progress,
    // hides it. The displayed amount comes from costUntilNow.
    if (TextUtils.isEmpty(trip.getCost()) || trip.isProcessTrip()) {
      summaryCost.setVisibility(View.GONE);
    } else {
      summaryCost.setVisibility(View.VISIBLE);
      summaryCost.setText(
          getContext().getString(R.string.trip_item_summary_cost, trip.costUntilNow()));
    }
  }
}
