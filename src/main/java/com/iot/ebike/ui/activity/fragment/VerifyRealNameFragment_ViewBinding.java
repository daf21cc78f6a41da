/*
 * Wires the fragment's views to its fields and routes the next view's clicks to
 * requestVerifyRealName, then undoes that wiring in unbind. Every lookup is required, so the
 * constructor throws if source lacks any of the three ids. Because unbind clears target, a second
 * call to unbind throws.
 */
package com.iot.ebike.ui.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class VerifyRealNameFragment_ViewBinding<T extends VerifyRealNameFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can still detach the click listener after target.next has been cleared.
   */
  private View nextView;

  @UiThread
  public VerifyRealNameFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'requestVerifyRealName'");
    target.next = view;
    nextView = view;
    // The debouncing listener suppresses rapid repeat clicks, so fast taps do not start several
    // verification requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestVerifyRealName();
      }
    });
    target.username = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'username'", TextView.class);
    target.idCard = Utils.findRequiredViewAsType(source, R.id.id_card, "field 'idCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.next = null;
    target.username = null;
    target.idCard = null;

    // Removing the listener drops the anonymous listener's reference to target, so the view no
    // longer keeps the fragment reachable.
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
