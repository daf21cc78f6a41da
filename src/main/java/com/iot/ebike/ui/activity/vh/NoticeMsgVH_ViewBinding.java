/*
 * Binds NoticeMsgVH's title and date texts from the item view through ButterKnife and nulls both
 * on unbind. Each lookup fails if the id is missing or the view has another type. Target is
 * cleared last, so a second unbind throws IllegalStateException.
 */
package com.iot.ebike.ui.activity.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.iot.ebike.R;

public class NoticeMsgVH_ViewBinding<T extends NoticeMsgVH> implements Unbinder {
  protected T target;

  @UiThread
  public NoticeMsgVH_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.notice_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.date = null;

    this.target = null;
  }
}
