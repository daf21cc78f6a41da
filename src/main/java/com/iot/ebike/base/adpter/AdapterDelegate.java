package com.iot.ebike.base.adpter;

import android.view.ViewGroup;

/**
 * Builds the view holders of a BaseAdapter and keeps its item listeners.
 */
public abstract class AdapterDelegate {

    private BaseAdapter adapter;
    private OnItemClickListener itemClickListener;

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public abstract BaseVH createVH(ViewGroup parent, int viewType);

    /**
     * An IViewType item reports its own type; any other item is type 0.
     */
    public int getItemViewType(Object data, int position) {
        if (data instanceof IViewType) {
            return ((IViewType) data).viewType();
        }
        return 0;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * No screen sets a long-click listener.
     */
    public OnItemLongClickListener getItemLongClickListener() {
        return null;
    }
}
