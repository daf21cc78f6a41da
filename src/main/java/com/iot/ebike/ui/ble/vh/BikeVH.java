/*
 * Shows one bike per list row: the holder inflates the bike_item layout and fills its single text
 * view from each bound Bike.
 */
package com.iot.ebike.ui.ble.vh;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.Bike;

public class BikeVH extends BaseVH<Bike> {

    @BindView(R.id.bike_number) TextView bikeNumber;

    public BikeVH(ViewGroup parent) {
        super(parent, R.layout.bike_item, Bike.class);
    }

    @Override
    protected void onBind(int pos, int type, Bike bike, AdapterDelegate delegate) {
        // The bike number is put into a formatted string resource rather than shown raw.
        bikeNumber.setText(getContext().getString(R.string.trip_item_bike_number, bike.getbNumber()));
    }
}
