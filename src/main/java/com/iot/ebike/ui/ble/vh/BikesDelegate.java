/*
 * Supplies bike row holders to the list adapter, returning a BikeVH for every view type.
 */
package com.iot.ebike.ui.ble.vh;

import android.view.ViewGroup;

import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseVH;

public class BikesDelegate extends AdapterDelegate {

    @Override
    public BaseVH createVH(ViewGroup parent, int type) {
        return new BikeVH(parent);
    }
}
