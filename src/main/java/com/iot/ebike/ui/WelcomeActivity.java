/*
 * Splash screen: it shows the splash image and asks for the permissions in
 * AppConstant.permissions. On grant it starts the URL fetch and waits three seconds, then opens
 * MainActivity when a previous auth exists or LoginActivity otherwise. A denial or a failed
 * permission request only shows a toast and stays on this screen.
 */
package com.iot.ebike.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import butterknife.BindView;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.iot.ebike.R;
import com.iot.ebike.app.AppConstant;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.activity.LoginActivity;
import com.iot.ebike.ui.activity.MainActivity;
import com.iot.ebike.util.RxUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.splash)
    ImageView splash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermission();
    }

    @Override
    protected int layout() {
        return R.layout.welcome_activity;
    }

    @Override
    protected void bindViews() {
        // Glide loads the splash drawable into the bound ImageView.
        Glide.with(this)
                .load(R.drawable.bg_splash)
                .into(splash);
    }

    private void requestPermission() {
        getPermissions()
                .request(AppConstant.permissions)
                .subscribe(this::grantedPermission, this::grantPermissionFailed);
    }

    private void grantPermissionFailed(Throwable throwable) {
        ToastUtils.showShortToast("should grant permissions");
    }

    private void grantedPermission(Boolean isGrant) {
        // Any denied permission gives false here, which falls to the toast.
        if (isGrant) {
            enter();
        } else {
            ToastUtils.showShortToast("should grant permissions");
        }
    }

    private void enter() {
        // The URL request is started but not awaited, and the timer below runs whatever its
        // result.
        RxUtil.connect(request().dispersive().getUrls());
        Observable.timer(3, TimeUnit.SECONDS)
                .compose(RxUtil.applySchedulers())
                .subscribe(aLong -> {
                    // Whether a previous auth is stored decides the next screen.
                    if (request().auth().hasLastAuth()) {
                        MainActivity.launch(this);
                    } else {
                        LoginActivity.launch(this);
                    }
                    // finish takes the splash off the back stack, so Back does not return to it.
                    finish();
                });
    }
}
