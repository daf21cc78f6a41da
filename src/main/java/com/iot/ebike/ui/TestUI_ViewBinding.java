/*
 * Wires TestUI's four buttons to its click methods. The constructor looks up each required view in
 * source, keeps it in a field and sets a DebouncingOnClickListener that calls the matching target
 * method. unbind removes those listeners and drops every reference, so a second unbind throws.
 * Each view must exist in the layout, or findRequiredView fails at bind time.
 */
package com.iot.ebike.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class TestUI_ViewBinding<T extends TestUI> implements Unbinder {

    protected T target;

    private View writeView;

    private View dbQueryView;

    private View dbInsertView;

    private View loginView;

    @UiThread
    public TestUI_ViewBinding(final T target, View source) {
        this.target = target;

        View view;

        // The description string names the target method in the error findRequiredView raises when
        // the view is missing.
        view = Utils.findRequiredView(source, R.id.write, "method 'startWrite'");
        writeView = view;
        // The debouncing listener drops rapid repeat clicks, so one tap triggers startWrite once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startWrite();
            }
        });

        view = Utils.findRequiredView(source, R.id.db_query, "method 'query'");
        dbQueryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.query();
            }
        });

        view = Utils.findRequiredView(source, R.id.db_insert, "method 'insert'");
        dbInsertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.insert();
            }
        });

        view = Utils.findRequiredView(source, R.id.login, "method 'login'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.login();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        writeView.setOnClickListener(null);
        writeView = null;

        dbQueryView.setOnClickListener(null);
        dbQueryView = null;

        dbInsertView.setOnClickListener(null);
        dbInsertView = null;

        loginView.setOnClickListener(null);
        loginView = null;

        // Clearing target last makes a repeat unbind hit the check above.
        target = null;
    }
}
