/*
 * Runs the phone-number login screen, where the user asks for a verification code and then signs
 * in with it. RxBinding streams from the phone field, the code field and the agreement checkbox
 * are checked with one shared NextInputs validator, which turns the two buttons on or off. Asking
 * for a code starts a 60-second countdown on the request button as soon as the request is
 * subscribed. A failed request cancels the countdown, and cancelling it restores the button. A
 * successful login opens MainActivity and closes this screen.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.github.yoojia.inputs.Input;
import com.github.yoojia.inputs.InputProviders;
import com.github.yoojia.inputs.NextInputs;
import com.github.yoojia.inputs.StaticScheme;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity {

  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP
   * removes any activities above an existing LoginActivity in that task.
   */
  public static void launch(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  @BindView(R.id.phone_number) EditText phoneNumberView;
  @BindView(R.id.verify_code) EditText verifyCodeView;
  @BindView(R.id.request_verify_code_btn) Button requestVerifyCodeBtn;
  @BindView(R.id.login) Button login;
  @BindView(R.id.agreement_checkbox) CheckBox agreementBox;
  @BindView(R.id.agreement) TextView agreement;

  /**
   * One validator is shared by both checks, so each check clears it and then adds its own rules.
   */
  private NextInputs inputs;

  /**
   * Handle for the running countdown, or null when no countdown is running.
   */
  private Subscription countDown;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    // The validator is created before the base setup so that it already exists when any
    // text-change mapping first runs.
    inputs = new NextInputs();
    super.onCreate(savedInstanceState);
    addUnderline();
  }

  private void addUnderline() {
    int flag = agreement.getPaintFlags();
    agreement.getPaint().setFlags(flag | Paint.UNDERLINE_TEXT_FLAG);
  }

  @Override protected int layout() {
    return R.layout.activity_login;
  }

  @Override protected void bindViews() {
    // The request-code button is enabled only while the phone field holds a non-blank Chinese
    // mobile number.
    RxTextView.afterTextChangeEvents(phoneNumberView)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .map(this::checkPhoneNumber)
        .subscribe(this::updateRequestVerifyCodeBtn);
    // combineLatest emits only after all three sources have emitted once. From then on, login is
    // enabled only when the phone is valid, the code is non-blank and the agreement is checked.
    Observable.combineLatest(
        RxTextView.afterTextChangeEvents(phoneNumberView),
        RxTextView.afterTextChangeEvents(verifyCodeView),
        RxCompoundButton.checkedChanges(agreementBox),
        this::checkInputs
    ).compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(this::updateLoginBtn);
  }

  private boolean checkPhoneNumber(TextViewAfterTextChangeEvent event) {
    Input input = InputProviders.fixedString(event.editable().toString());
    // Without this clear, the rules from earlier calls would pile up on the shared validator and
    // mix into this result.
    inputs.clear();
    inputs.add(input, StaticScheme.NotBlank(),
        StaticScheme.ChineseMobile());
    return this.inputs.test();
  }

  private Boolean checkInputs(
      TextViewAfterTextChangeEvent e1,
      TextViewAfterTextChangeEvent e2,
      Boolean check) {
    Input phoneNumber = InputProviders.fixedString(e1.editable().toString());
    Input verifyCode = InputProviders.fixedString(e2.editable().toString());
    inputs.clear();
    inputs.add(phoneNumber, StaticScheme.NotBlank(),
        StaticScheme.ChineseMobile())
        .add(verifyCode, StaticScheme.NotBlank());
    // For example, a valid phone and a code of "1234" with the box unchecked give true && false,
    // so the login button stays disabled.
    return this.inputs.test() && check;
  }

  protected void updateLoginBtn(boolean enable) {
    login.setEnabled(enable);
  }

  protected void updateRequestVerifyCodeBtn(boolean enable) {
    requestVerifyCodeBtn.setEnabled(enable);
  }

  @OnClick(R.id.login)
  protected void login() {
    String phoneNumber = phoneNumberView.getText().toString();
    String verifyCode = verifyCodeView.getText().toString();
    // A blocking dialog shows while the request runs. Errors go to onAuthFailed, which reads the
    // message from an ApiException.
    request().auth().auth(phoneNumber, verifyCode)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(DialogMaker.applyBlockDialog(this, R.string.logining))
        .subscribe(this::onAuthed, this::onAuthFailed
    );
  }

  @OnClick(R.id.request_verify_code_btn)
  protected void requestVerifyCode() {
    String phoneNumber = phoneNumberView.getText().toString();
    request().auth().requestVerifyCode(phoneNumber)
        .doOnSubscribe(this::startCountDown)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .compose(DialogMaker.applyBlockDialog(this, R.string.requesting_verify_code))
        .subscribe(this::onRequestVerifyCode, this::onRequestVerifyCodeError);
  }

  @OnClick(R.id.agreement) protected void openAgreement() {
    WebViewActivity.start(this, AppProfile.pref().getAgreementUrl());
  }

  // Ticks once a second; the button is restored when the subscription ends
  private void startCountDown() {
    // Any earlier ticker is cancelled first, so at most one countdown runs at a time.
    resetCountDown();
    countDown = Observable.interval(1, TimeUnit.SECONDS)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .doOnUnsubscribe(this::resetRequestVerifyCode)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::updateCountDown);
  }

  private void resetCountDown() {
    if (countDown != null) {
      countDown.unsubscribe();
    }
    countDown = null;
  }

  private void resetRequestVerifyCode() {
    // The button field is null once the bindings have been cleared, and the countdown can end
    // after that.
    if (null != requestVerifyCodeBtn) {
      requestVerifyCodeBtn.setText(R.string.request_verify_code);
      requestVerifyCodeBtn.setEnabled(true);
      requestVerifyCodeBtn.setPressed(false);
    }
  }

  private void updateCountDown(Long value) {
    // interval emits 0, 1, 2 and so on. Value 0 shows 60, value 59 shows 1, and value 60 ends the
    // countdown, which restores the button.
    if (60 - value == 0) {
      resetCountDown();
    } else {
      updateRequestVerifyCodeBtn(false);
      requestVerifyCodeBtn.setPressed(true);
      requestVerifyCodeBtn.setText(
          getString(R.string.count_down, (60 - value)));
    }
  }

  private void onRequestVerifyCode(Boolean result) {
    ToastUtils.showShortToast(R.string.request_verify_code_success);
  }

  private void onRequestVerifyCodeError(Throwable throwable) {
    // Unsubscribing the countdown fires its doOnUnsubscribe, so the button becomes usable again
    // right away.
    resetCountDown();
    ToastUtils.showShortToast(R.string.request_verify_code_failed);
  }

  private void onAuthed(boolean success) {
    MainActivity.launch(this);
    // Finishing here keeps Back from returning to the login screen.
    finish();
  }

  private void onAuthFailed(Throwable throwable) {
    ApiException apiException = (ApiException) throwable;
    ToastUtils.showShortToast(apiException.getMessage());
  }
}
