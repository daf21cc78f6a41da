/*
 * RecyclerView adapter that keeps a list of arbitrary items and hands view-holder creation,
 * view-type choice and click listeners to an AdapterDelegate. Each bind attaches click and
 * long-click handlers that ask the delegate for its listener at click time. It then passes the
 * item, its view type and the delegate to the holder.
 */
package com.iot.ebike.base.adpter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.EmptyUtils;

import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<BaseVH> {

    private List<?> datas;
    private AdapterDelegate delegate;

    public BaseAdapter(AdapterDelegate delegate, List<?> datas) {
        this.delegate = delegate;
        this.datas = datas;
        // Dereferences the delegate during construction, so a null delegate throws here.
        this.delegate.setAdapter(this);
    }

    public Object getDataByPosition(int position){
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items.
        return EmptyUtils.isEmpty(datas) ? 0 : datas.size();
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.createVH(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(getDataByPosition(position), position);
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        if (holder.itemView != null) {
            // The listener is fetched when the click happens, so one set after binding still
            // works; position is the value captured at bind time.
            holder.itemView.setOnClickListener(v -> {
                OnItemClickListener listener = delegate.getItemClickListener();
                if (listener != null) {
                    listener.onItemClick(v, holder, position);
                }
            });

            holder.itemView.setOnLongClickListener(v -> {
                OnItemLongClickListener listener = delegate.getItemLongClickListener();
                // Returns false when no long-click listener is set, so the event is not consumed.
                return listener != null && listener.onItemLongClick(v, holder, position);
            });
        }

        holder.bind(position, getItemViewType(position), getDataByPosition(position), delegate);
    }

    /**
     * Only swaps the reference; RecyclerView redraws only after a notify call such as
     * notifyDataSetChanged.
     */
    public void setDatas(List<?> datas) {
        this.datas = datas;
    }
}
