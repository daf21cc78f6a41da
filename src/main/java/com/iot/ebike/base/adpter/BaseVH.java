/*
 * Base view holder that inflates its layout into the parent, binds ButterKnife views and keeps a
 * typed copy of the bound item for onBind and getData.
 */
package com.iot.ebike.base.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseVH<T> extends RecyclerView.ViewHolder {

    private T data;
    private Class<T> dataType;

    public BaseVH(ViewGroup parent, int layout, Class<T> dataType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        this.dataType = dataType;
        ButterKnife.bind(this, itemView);
    }

    public final void bind(int position, int viewType, Object data, AdapterDelegate delegate) {
        // A null or non-matching item leaves data unchanged, so onBind gets the item from the last
        // matching bind, or null on the first one.
        if (data != null && dataType != null && dataType.isInstance(data)) {
            this.data = dataType.cast(data);
        }

        onBind(position, viewType, this.data, delegate);
    }

    protected abstract void onBind(int position, int viewType, T data, AdapterDelegate delegate);

    public Context getContext() {
        return this.itemView.getContext();
    }

    public T getData(){
        return data;
    }
}
