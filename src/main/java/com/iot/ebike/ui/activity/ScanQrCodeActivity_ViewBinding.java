/*
 * Binds ScanQrCodeActivity's scanner view and light button, and routes clicks on the light to
 * toggleLight. viewLight is kept only so unbind can detach that listener. Unbind nulls both
 * fields, removes the listener and then clears target, so a second unbind throws.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;
import com.mylhyl.zxing.scanner.ScannerView;

public class ScanQrCodeActivity_ViewBinding<T extends ScanQrCodeActivity> implements Unbinder {
    protected T target;

    private View viewLight;

    @UiThread
    public ScanQrCodeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.scanner = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'scanner'", ScannerView.class);
        // One lookup serves both the light field and its click binding, and the message names both
        // for the failure report.
        view = Utils.findRequiredView(source, R.id.light, "field 'light' and method 'toggleLight'");
        target.light = Utils.castView(view, R.id.light, "field 'light'", ImageView.class);
        viewLight = view;
        // Clicks reach toggleLight through ButterKnife's debouncing listener, which drops rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toggleLight();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scanner = null;
        target.light = null;

        // Removed so the view no longer holds the target through the listener's captured
        // reference.
        viewLight.setOnClickListener(null);
        viewLight = null;

        this.target = null;
    }
}
