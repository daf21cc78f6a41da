/*
 * Keeps one progress dialog shared across the app and reuses it between calls, building a new one
 * only when the caller's context differs from the one the dialog was built on. The Rx transformer
 * ties the dialog to a stream: it is shown on subscribe and dismissed when the stream completes or
 * errors.
 */
package com.iot.ebike.ui.uitl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.blankj.utilcode.utils.LogUtils;

import rx.Observable;

/**
 * Dialog创建器
 */

public class DialogMaker {

    private static final String TAG = "DialogMaker";

    /**
     * Shared by all methods here; it stays referenced after dismissal so the next show call can
     * reuse it.
     */
    private static ProgressDialog sProgressDialog;

    /**
     * 防止context泄漏Dialog，就要根据context创建Dialog
     *
     */
    public static void showLoadingDialog(Context context, String msg, boolean cancelable, boolean canceledOnTouchOutside, DialogInterface.OnCancelListener cancel) {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(context);
        } else {
            // The dialog's context may be a theme wrapper around the caller's context, so the
            // wrapper is unwrapped once before comparing; only a real mismatch dismisses and
            // replaces the dialog.
            if (sProgressDialog.getContext() != context) {
                Context progressContext = sProgressDialog.getContext();
                if (progressContext instanceof ContextThemeWrapper) {
                    progressContext = ((ContextThemeWrapper) progressContext).getBaseContext();
                }
                if (context != progressContext) {
                    LogUtils.d(TAG, "there is a leaked window here,orign context: " + sProgressDialog.getContext() + " now: " + context);
                    dismissProgressDialog();
                    sProgressDialog = new ProgressDialog(context);
                }
            }
        }
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        sProgressDialog.setOnCancelListener(cancel);
        sProgressDialog.setMessage(msg);
        // Settings are applied on every call, but show is skipped when the dialog is already
        // visible, so repeated calls only update the message.
        if (!sProgressDialog.isShowing()) {
            sProgressDialog.show();
        }
    }

    public static void showBlockLoadingDialog(Context context, String msg) {
        showLoadingDialog(context, msg, false, false, null);
    }

    public static void showBlockLoadingDialog(Context context, int strRes) {
        showLoadingDialog(context, context.getString(strRes), false, false, null);
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            // Clearing the listener drops the reused dialog's reference to the last caller's
            // callback.
            sProgressDialog.setOnCancelListener(null);
            sProgressDialog.dismiss();
        }
    }

    public static <R> Observable.Transformer<R, R> applyBlockDialog(Context context, int strRes) {
        return observable -> observable
                .doOnSubscribe(() -> showBlockLoadingDialog(context, strRes))
                .doOnTerminate(DialogMaker::dismissProgressDialog);
    }
}
