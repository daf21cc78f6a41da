/*
 * Callback for a tap on a bound row, given its view, holder and position.
 */
package com.iot.ebike.base.adpter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, BaseVH vh, int position);
}
