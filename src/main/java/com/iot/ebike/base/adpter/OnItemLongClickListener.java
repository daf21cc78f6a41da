/*
 * Callback for a long press on a row; returning true consumes the event.
 */
package com.iot.ebike.base.adpter;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, BaseVH vh, int position);
}
