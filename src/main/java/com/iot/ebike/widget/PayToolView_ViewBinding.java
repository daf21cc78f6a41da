/*
 * Fills a PayToolView's three view fields from its inflated layout by id, and clears them again on
 * unbind.
 */
package com.iot.ebike.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class PayToolView_ViewBinding<T extends PayToolView> implements Unbinder {
    protected T target;

    @UiThread
    public PayToolView_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a wrong view type fails at once, with the field
        // name in the message.
        target.iconView = Utils.findRequiredViewAsType(source, R.id.pay_tool_icon, "field 'iconView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.pay_tool_name, "field 'nameView'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.pay_check_box, "field 'checkBox'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target reference is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iconView = null;
        target.nameView = null;
        target.checkBox = null;

        this.target = null;
    }
}
