/*
 * Binds NoticeMsgActivity's list and refresh layout from the root view through ButterKnife and
 * nulls both on unbind. Each lookup fails if the id is absent or the view's type does not match.
 * Unbind works once: target is cleared at its end, so a second call throws IllegalStateException.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.iot.ebike.R;

public class NoticeMsgActivity_ViewBinding<T extends NoticeMsgActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeMsgActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", BGARefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.ptrLayout = null;

        // Cleared last, so any later unbind throws rather than touching released views.
        this.target = null;
    }
}
