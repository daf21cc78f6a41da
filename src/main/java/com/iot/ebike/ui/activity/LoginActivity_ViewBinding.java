/*
 * Connects LoginActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each view by id and stores it in the activity. It keeps the three clickable views in
 * private fields and gives each a debounced listener that calls the matching activity method.
 * unbind reverses all of this and may be called only once.
 */
package com.iot.ebike.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iot.ebike.R;

/**
 * T is the activity type that receives the views and the click calls.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach this view's click listener.
   */
  private View view2131296589;

  private View view2131296502;

  private View view2131296306;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the view is missing or has the wrong
    // type.
    target.phoneNumberView = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumberView'", EditText.class);
    target.verifyCodeView = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeView'", EditText.class);
    // The same view serves both as a field and as a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.request_verify_code_btn, "field 'requestVerifyCodeBtn' and method 'requestVerifyCode'");
    target.requestVerifyCodeBtn = Utils.castView(view, R.id.request_verify_code_btn, "field 'requestVerifyCodeBtn'", Button.class);
    view2131296589 = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap cannot send two
    // verification-code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'login'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    target.agreementBox = Utils.findRequiredViewAsType(source, R.id.agreement_checkbox, "field 'agreementBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.agreement, "field 'agreement' and method 'openAgreement'");
    target.agreement = Utils.castView(view, R.id.agreement, "field 'agreement'", TextView.class);
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phoneNumberView = null;
    target.verifyCodeView = null;
    target.requestVerifyCodeBtn = null;
    target.login = null;
    target.agreementBox = null;
    target.agreement = null;

    // The listeners are detached so the views stop holding references to the activity.
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;

    this.target = null;
  }
}
