/*
 * Connects MainActivity's banner, map view, location marker, drawer, navigation menu and action
 * icons to the activity's layout. The constructor finds each required view by id, assigns it to
 * the activity's field and adds debounced click listeners. Those listeners call lockOrUnlock,
 * gotoCustomService and myLocation. The three clickable views are held privately so unbind can
 * remove their listeners, clear every field and make any second unbind fail.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.iot.ebike.R;
import com.youth.banner.Banner;

/**
 * T is the MainActivity type whose fields are filled and whose click methods are called.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * These view fields exist only so unbind can detach the listeners set in the constructor.
   */
  private View view2131296501;

  private View view2131296371;

  private View view2131296512;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // This throws if no view has the id or if the view is not a Banner. The quoted text names the
    // field in that error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.marker = Utils.findRequiredViewAsType(source, R.id.current_location, "field 'marker'", ImageView.class);
    // This view is both stored in the lockOrUnlock field and wired to the method of the same name.
    view = Utils.findRequiredView(source, R.id.lock_or_unlock, "field 'lockOrUnlock' and method 'lockOrUnlock'");
    target.lockOrUnlock = Utils.castView(view, R.id.lock_or_unlock, "field 'lockOrUnlock'", ImageView.class);
    view2131296501 = view;
    // The debouncing listener drops quick repeated taps, so one press does not run lockOrUnlock
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lockOrUnlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_service, "field 'customService' and method 'gotoCustomService'");
    target.customService = Utils.castView(view, R.id.custom_service, "field 'customService'", ImageView.class);
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoCustomService();
      }
    });
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawer'", DrawerLayout.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.navi_menu, "field 'menu'", NavigationView.class);
    // The my-location view gets only a click handler. No activity field receives it, so it is not
    // cleared in unbind.
    view = Utils.findRequiredView(source, R.id.my_location, "method 'myLocation'");
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.banner = null;
    target.mapView = null;
    target.marker = null;
    target.lockOrUnlock = null;
    target.customService = null;
    target.drawer = null;
    target.menu = null;

    // Removing the click listeners breaks the links from the views back to the activity.
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296512.setOnClickListener(null);
    view2131296512 = null;

    this.target = null;
  }
}
