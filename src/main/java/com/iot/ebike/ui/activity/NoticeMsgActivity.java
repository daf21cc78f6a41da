/*
 * Lists notice messages with pull-to-refresh and load-more, and opens a message's URL in
 * WebViewActivity when it is tapped. The adapter is built over the list returned by the request
 * layer's getNoticeMsgs. refresh and loadMore never pass new data to the adapter; when their
 * requests finish they only tell it to redraw. BGARefreshLayout drives both paths through the
 * delegate callbacks, and each path ends its own refresh or load-more animation when the request
 * terminates.
 */
package com.iot.ebike.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.base.adpter.AdapterDelegate;
import com.iot.ebike.base.adpter.BaseAdapter;
import com.iot.ebike.base.adpter.BaseVH;
import com.iot.ebike.request.model.NoticeMsg;
import com.iot.ebike.ui.activity.vh.NoticeMsgDelegate;
import com.iot.ebike.ui.uitl.ToolbarHelper;

public class NoticeMsgActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.ptr_layout) BGARefreshLayout ptrLayout;

    private BaseAdapter adapter;
    private AdapterDelegate delegate;

    public static void start(Context context) {
        Intent intent = new Intent(context, NoticeMsgActivity.class);
        context.startActivity(intent);
    }

    @Override protected int layout() {
        return R.layout.notice_msg_activity;
    }

    @Override protected void setupToolBar(@NonNull View toolbar) {
        ToolbarHelper.backToolBar(this, toolbar);
        ToolbarHelper.centerTitle(toolbar, R.string.menu_notify_message);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adapter setup runs after super.onCreate, and beginRefreshing then starts the first fetch
        // through the refresh callback.
        configAdapter();
        beginRefreshing();
    }

    @Override protected void bindViews() {
        super.bindViews();
        ptrLayout.setDelegate(this);
        // The true argument turns on the load-more footer.
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        ptrLayout.setRefreshViewHolder(refreshViewHolder);
    }

    private void configAdapter() {
        delegate = new NoticeMsgDelegate();
        delegate.setItemClickListener(this::onMsgClick);
        adapter = new BaseAdapter(delegate, request().dispersive().getNoticeMsgs());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    public void beginRefreshing() {
        ptrLayout.beginRefreshing();
    }

    private void onMsgClick(View view, BaseVH baseVH, int position) {
        // The tapped row's data is read from its view holder, not looked up by position.
        final NoticeMsg msg = (NoticeMsg) baseVH.getData();
        WebViewActivity.start(this, msg.getNoticeUrl());
    }

    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // With no network the spinner stops at once and no request is made.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortToast(R.string.network_disable);
            ptrLayout.endRefreshing();
        } else {
            refresh();
        }
    }

    /**
     * Returning true tells the layout a load is in progress; it returns false when there is
     * nothing more or no network, so no load-more state is left running.
     */
    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        boolean interceptLoading = false;

        if (request().dispersive().hasMoreNoticeMsgs()) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShortToast(R.string.network_disable);
                ptrLayout.endRefreshing();
            } else {
                loadMore();
                interceptLoading = true;
            }
        }

        return interceptLoading;
    }

    private void refresh() {
        // The list was replaced, so it is redrawn even when the new first page is empty.
        request().dispersive().refreshNoticeMsgs()
                .compose(bindToLifecycle())
                .doOnTerminate(() -> ptrLayout.endRefreshing())
                .subscribe(size -> adapter.notifyDataSetChanged(), this::onError);
    }

    /**
     * New items go through onSuccess, which redraws only when the count is above zero.
     */
    private void loadMore() {
        request().dispersive().requestMoreNoticeMsgs()
                .compose(bindToLifecycle())
                .doOnTerminate(() -> ptrLayout.endLoadingMore())
                .subscribe(this::onSuccess, this::onError);
    }

    private void onError(Throwable throwable) {
        ToastUtils.showShortToast(R.string.request_error);
    }

    private void onSuccess(Integer size) {
        // A page with zero new items skips the redraw; refresh redraws in every case.
        if (size > 0) {
            adapter.notifyDataSetChanged();
        }
    }
}
