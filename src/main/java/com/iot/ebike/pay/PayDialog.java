/*
 * Bottom-sheet dialog that lets the user pay one trade, identified by the trade number given at
 * construction, with either WeChat or Alipay. Every constructor goes through init, which stores
 * the trade number and the completion callback and records the activity as the owner. onCreate
 * inflates the layout and binds the click handlers. Each pay handler casts the owner to
 * BaseActivity, starts the payment through PayHelper, and dismisses the dialog when the payment
 * ends, whether it succeeds or fails.
 */
package com.iot.ebike.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.vondear.rxtools.interfaces.OnRequestListener;

import rx.functions.Action0;

public class PayDialog extends BottomSheetDialog {

    private Action0 onComplete;
    private String tradeNo;
    @BindView(R.id.pay_tool_wx)
    View wxPay;
    @BindView(R.id.pay_tool_alipay)
    View alipay;

    public PayDialog(@NonNull Activity context, String tradeNo, Action0 onComplete) {
        super(context);
        init(context, tradeNo, onComplete);
    }

    public PayDialog(@NonNull Activity context, int theme, String tradeNo, Action0 onComplete) {
        super(context, theme);
        init(context, tradeNo, onComplete);
    }

    protected PayDialog(@NonNull Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, String tradeNo, Action0 onComplete) {
        super(context, cancelable, cancelListener);
        init(context, tradeNo, onComplete);
    }

    private void init(@NonNull Activity context, String tradeNo, Action0 onComplete) {
        this.tradeNo = tradeNo;
        this.onComplete = onComplete;
        // The pay handlers cast this owner to BaseActivity, so the owner must be one, or those
        // handlers throw ClassCastException.
        setOwnerActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.pay_tool_selector);
        // Binding looks up views in the layout that was just set, so it must come after
        // setContentView.
        ButterKnife.bind(this);
        // Last, because the window that setContentView installs would reset the full-size layout
        // that the bottom sheet's onCreate sets.
        super.onCreate(savedInstanceState);
    }

    @OnClick(R.id.cancel)
    protected void cancelPay() {
        PayDialog.this.dismiss();
    }

    @OnClick(R.id.pay_tool_wx)
    protected void wxPay() {
        // On WeChat success the completion callback runs before the dialog closes. On error the
        // dialog only closes and no toast is shown.
        PayHelper.payTradeByWx((BaseActivity) getOwnerActivity(), tradeNo, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                onComplete.call();
                PayDialog.this.dismiss();
            }

            @Override
            public void onError(String error) {
                PayDialog.this.dismiss();
            }
        });
    }

    @OnClick(R.id.pay_tool_alipay)
    protected void aliPay() {
        // The completion callback is handed to PayHelper, which runs it when the Alipay stream
        // completes. Here the emitted flag only chooses between the success toast and the failure
        // toast.
        PayHelper.payTradeByAlipay((BaseActivity) getOwnerActivity(), tradeNo, onComplete)
                .subscribe(result -> {
                    ToastUtils.showShortToast(result ? R.string.pay_success: R.string.pay_failed);
                    PayDialog.this.dismiss();
                }, throwable -> {
                    DialogMaker.dismissProgressDialog();
                    PayDialog.this.dismiss();
                    ToastUtils.showShortToast(R.string.pay_failed);
                });
    }

}
