/*
 * Base activity that gives subclasses a permission helper, the current session's request service
 * and optional layout binding. onCreate creates RxPermissions first. Then, when layout() returns a
 * positive resource id, it sets the content view, binds ButterKnife views, finds an optional
 * toolbar that subclasses can style, and finally calls bindViews.
 */
package com.iot.ebike.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.iot.ebike.R;
import com.iot.ebike.request.services.RequestServiceManager;
import com.iot.ebike.session.Session;
import com.iot.ebike.session.SessionManager;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Null when layout() returns 0 or less, because binding is skipped then.
     */
    private Unbinder unbinder;

    private View toolbar;

    private RxPermissions permissions;

    /**
     * Looked up on every call, so it reflects whichever session SessionManager holds at that
     * moment.
     */
    protected Session current() {
        return SessionManager.get().current();
    }

    /**
     * 各种fetch动作将从这里开始
     */
    public RequestServiceManager request() {
        return current().request();
    }

    @LayoutRes
    protected abstract int layout();

    protected void bindViews() {
    }

    /**
     * The default repeats centerLogo; an override replaces this call, but onCreate has already
     * applied centerLogo before calling it.
     */
    protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.centerLogo(toolbar);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupPermission();

        // A subclass returns 0 to skip setContentView and all view binding; toolbar then stays
        // null.
        if (layout() > 0) {
            setContentView(layout());

            unbinder = ButterKnife.bind(this);

            toolbar = ButterKnife.findById(this, R.id.toolbar);
            if (toolbar != null) {
                ToolbarHelper.centerLogo(toolbar);
                setupToolBar(toolbar);
            }

            bindViews();
        }
    }

    private void setupPermission() {
        // Created before any layout work, so getPermissions() already works inside bindViews.
        permissions = new RxPermissions(this);
    }

    public RxPermissions getPermissions() {
        return permissions;
    }

    public View getToolbar() {
        return toolbar;
    }
}
