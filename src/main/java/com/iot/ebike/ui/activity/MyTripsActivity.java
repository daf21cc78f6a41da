/*
 * Shows the user's trips in a pull-to-refresh list. The adapter wraps the list held by
 * TripService, so each fetch fills that list and the activity only notifies the adapter. Opening
 * the screen triggers a refresh through the refresh layout's callback. Pulling up loads older
 * trips, using the last trip's start time as the cursor. Tapping a paid trip opens its details,
 * and tapping an unpaid trip starts payment, which refreshes the list when it finishes.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import com.iot.ebike.pay.PayHelper;
import com.iot.ebike.request.model.Trip;
import com.iot.ebike.request.services.TripService;
import com.iot.ebike.ui.activity.vh.MyTripsDelegate;
import com.iot.ebike.ui.uitl.ToolbarHelper;

public class MyTripsActivity extends BaseActivity implements
    BGARefreshLayout.BGARefreshLayoutDelegate {

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, MyTripsActivity.class);
    activity.startActivity(intent);
  }

  @BindView(R.id.ptr_layout) BGARefreshLayout ptrLayout;
  @BindView(R.id.trips) RecyclerView recyclerView;

  /**
   * The delegate renders each row and reports clicks to onTripClick.
   */
  private AdapterDelegate delegate;

  private BaseAdapter adapter;

  private TripService tripService;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // tripService must be set before configAdapter, which reads its data list.
    tripService = request().trip();
    configAdapter();
    // This goes through the layout's begin-refreshing callback, which checks the network before
    // calling refresh.
    beginRefreshing();
  }

  @Override
  protected void setupToolBar(@NonNull View toolbar) {
    ToolbarHelper.backToolBar(this, toolbar);
    ToolbarHelper.centerTitle(toolbar, R.string.my_trip);
  }

  @Override protected int layout() {
    return R.layout.my_trip_activity;
  }

  @Override protected void bindViews() {
    ptrLayout.setDelegate(this);
    BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
    ptrLayout.setRefreshViewHolder(refreshViewHolder);
  }

  private void configAdapter() {
    delegate = new MyTripsDelegate();
    delegate.setItemClickListener(this::onTripClick);
    // The adapter shares the service's list, so it needs notifyDataSetChanged after the service
    // changes that list.
    adapter = new BaseAdapter(delegate, tripService.getDatas());
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
  }

  private void onTripClick(View view, BaseVH baseVH, int position) {
    Trip trip = (Trip) baseVH.getData();
    if (trip.hasPaid()) {
      enterTripDetail(trip);
    } else {
      // The refresh callback reloads the list after payment, so the paid trip shows its new state.
      PayHelper.payTrade(this, trip.getTradeNo(), this::refresh);
    }
  }

  private void enterTripDetail(Trip trip) {
    TripDetailActivity.launch(this, trip);
  }

  public void beginRefreshing() {
    ptrLayout.beginRefreshing();
  }

  public void beginLoadingMore() {
    ptrLayout.beginLoadingMore();
  }

  private void refresh() {
    tripService.getTrip()
        .compose(bindToLifecycle())
        .doOnTerminate(() -> ptrLayout.endRefreshing())
        .subscribe(this::onGetNewTrips, this::onError);
  }

  private void loadMore() {
    // The start time of the last shown trip is the cursor for the next, older page. This needs at
    // least one trip in the list.
    String lastTime = ((Trip) adapter.getDataByPosition(adapter.getItemCount() - 1))
        .getStartTime();
    tripService.getTrip(lastTime)
        .compose(bindToLifecycle())
        .doOnTerminate(() -> ptrLayout.endLoadingMore())
        .subscribe(this::onGetTrips, this::onError);
  }

  private void onError(Throwable throwable) {
    Snackbar.make(recyclerView, R.string.request_error, Snackbar.LENGTH_SHORT)
        .show();
  }

  /**
   * The argument is the number of trips fetched. With zero, nothing changed, so no redraw is done.
   */
  private void onGetNewTrips(int size) {
    if (size > 0) {
      adapter.notifyDataSetChanged();
    }
  }

  private void onGetTrips(int size) {
    if (size > 0) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    // With no network, the refresh indicator is stopped at once instead of being left spinning.
    if (!NetworkUtils.isConnected()) {
      ToastUtils.showShortToast(R.string.network_disable);
      ptrLayout.endRefreshing();
    } else {
      refresh();
    }
  }

  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
    // Returns true only when a load-more request was actually started. In every other case it
    // returns false.
    if (tripService.hasMore()) {
      if (!NetworkUtils.isConnected()) {
        ToastUtils.showShortToast(R.string.network_disable);
        ptrLayout.endRefreshing();
      } else {
        loadMore();
        return true;
      }
    }
    return false;
  }
}
