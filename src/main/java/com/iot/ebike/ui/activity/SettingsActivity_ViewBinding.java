/*
 * Binds SettingsActivity's settings list and routes clicks on the logout view to logout. The
 * logout view has no field on the activity; viewLogout keeps it only so unbind can detach the
 * listener. Unbind nulls the list, removes the listener and clears target, so a second call throws
 * IllegalStateException.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    private View viewLogout;

    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.settings, "field 'recyclerView'", RecyclerView.class);
        // The message names the method because the view is bound only for its click, with no
        // field.
        view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logout();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        // Detached so the view stops holding the target through the listener.
        viewLogout.setOnClickListener(null);
        viewLogout = null;

        this.target = null;
    }
}
