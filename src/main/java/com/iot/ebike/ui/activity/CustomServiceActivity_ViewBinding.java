/*
 * Connects CustomServiceActivity's views and click handlers from a source view and releases them
 * on unbind. Each clickable id is looked up as a required view, cast and stored in the activity
 * field where one exists, and given a DebouncingOnClickListener that calls the matching activity
 * method. The binding keeps its own reference to each clickable view so unbind can remove the
 * listeners after it nulls the activity's fields. The four photo ids are bound twice: each gets a
 * click handler, and together they also form photoImageViews.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class CustomServiceActivity_ViewBinding<T extends CustomServiceActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View rentErrorView;
  private View bikeErrorView;
  private View otherErrorView;
  private View photo1View;
  private View photo2View;
  private View photo3View;
  private View photo4View;
  private View reportView;
  private View phoneNumberView;

  @UiThread
  public CustomServiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the exception thrown when the view is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.rent_error, "field 'rentError' and method 'rentClick'");
    target.rentError = Utils.castView(view, R.id.rent_error, "field 'rentError'", TextView.class);
    rentErrorView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread handles its next
    // message, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bike_error, "field 'bikeError' and method 'bikeClick'");
    target.bikeError = Utils.castView(view, R.id.bike_error, "field 'bikeError'", TextView.class);
    bikeErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bikeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.other_error, "field 'otherError' and method 'otherClick'");
    target.otherError = Utils.castView(view, R.id.other_error, "field 'otherError'", TextView.class);
    otherErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherClick();
      }
    });
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", EditText.class);
    // Method names are one higher than the ids: photo_0 calls photo1, which works on slot index 0.
    view = Utils.findRequiredView(source, R.id.photo_0, "method 'photo1'");
    photo1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo1();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_1, "method 'photo2'");
    photo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo2();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_2, "method 'photo3'");
    photo3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo3();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_3, "method 'photo4'");
    photo4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photo4();
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "method 'report'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_number, "method 'callServicePhone'");
    phoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callServicePhone();
      }
    });
    // The list order photo_0 to photo_3 sets the slot index used by reloadImage and
    // selectImageOrDelete.
    target.photoImageViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.photo_0, "field 'photoImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.photo_1, "field 'photoImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.photo_2, "field 'photoImageViews'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.photo_3, "field 'photoImageViews'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rentError = null;
    target.bikeError = null;
    target.otherError = null;
    target.remarks = null;
    target.photoImageViews = null;

    // Removing the listeners drops the views' references back to the activity through the click
    // handlers.
    rentErrorView.setOnClickListener(null);
    rentErrorView = null;
    bikeErrorView.setOnClickListener(null);
    bikeErrorView = null;
    otherErrorView.setOnClickListener(null);
    otherErrorView = null;
    photo1View.setOnClickListener(null);
    photo1View = null;
    photo2View.setOnClickListener(null);
    photo2View = null;
    photo3View.setOnClickListener(null);
    photo3View = null;
    photo4View.setOnClickListener(null);
    photo4View = null;
    reportView.setOnClickListener(null);
    reportView = null;
    phoneNumberView.setOnClickListener(null);
    phoneNumberView = null;

    // Clearing target last makes any later unbind call fail the guard above.
    this.target = null;
  }
}
