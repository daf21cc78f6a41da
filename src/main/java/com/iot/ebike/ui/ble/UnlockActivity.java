/*
 * Unlock flow: the lock and bike number arrive as intent extras. After connecting, it reads the
 * lock status and asks the server for a key using the lock's key serial. It then sends the open
 * command with the user's phone, the server time and the key, and finally uploads any records left
 * on the lock. A missing or failed record read still counts as a successful unlock.
 */
package com.iot.ebike.ui.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.app.ClientManager;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.request.model.LockKey;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.iot.ebike.ui.uitl.ToolbarHelper;
import com.iot.ebike.util.RxUtil;
import com.iot.ebike.util.TimeUtil;
import com.galtavia.blelocker.library.Code;
import com.galtavia.blelocker.library.protocol.IEmptyResponse;
import com.galtavia.blelocker.library.protocol.IGetStatusResponse;

public class UnlockActivity extends BleActivity {

    private static final String TAG = "BleScanActivity";
    /**
     * Server time in seconds from the last lock key, sent as the trade time with the open command.
     */
    private int currentTradeTime;

    /**
     * A null lockInfo shows an error and starts nothing; bikeNo may be null and is only used in
     * messages.
     */
    public static void launch(Activity activity,
                              LockInfo lockInfo,
                              String bikeNo) {
        if (lockInfo == null) {
            ToastUtils.showShortToast(R.string.mac_error);
            return;
        }
        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.putExtra("bike_lock_info", lockInfo);
        intent.putExtra("bike_no", bikeNo);
        activity.startActivity(intent);
    }

    @Override
    protected void setupToolBar(@NonNull View toolbar) {
        super.setupToolBar(toolbar);
        ToolbarHelper.backToolBar(this, toolbar);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before super.onCreate, because BleActivity may start the connect there.
        Intent intent = getIntent();
        LockInfo lockInfo = (LockInfo) intent.getSerializableExtra("bike_lock_info");
        String bikeNo = intent.getStringExtra("bike_no");

        setLockInfo(lockInfo);
        setBikeNo(bikeNo);
        LogUtils.d(TAG, "UnLock lpno:" + lockInfo + ", bikeNo:" + bikeNo);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int layout() {
        return 0;
    }

    @Override
    protected void afterConnect() {
        getBikeStatus();
    }

    /**
     * 获取锁状态
     */
    public void getBikeStatus() {
        // Of the status fields, only keySerial is used for the server request; the other values
        // are only logged.
        runOnUiThread(() -> {
            DialogMaker.showBlockLoadingDialog(this, R.string.get_bike_status);
            ClientManager.get().getStatus(getMac(), new IGetStatusResponse() {
                @Override
                public void onResponseSuccess(String version, String keySerial,
                                              String macKey, String vol) {
                    queryStatusServer(version, keySerial, macKey, vol);
                }

                @Override
                public void onResponseFail(int code) {
                    LogUtils.e(TAG, Code.toString(code));
                    finishWith(R.string.get_bike_lock_failed);
                }
            });
        });
    }

    /**
     * 向服务器获取开锁密钥
     */
    private void queryStatusServer(String version,
                                   String keySerial,
                                   String macKey,
                                   String vol) {
        runOnUiThread(() ->
        {
            LogUtils.d(TAG, "version:" + version + " keySerial:" + keySerial + " macKey:" + macKey + " vol:" + vol);
            DialogMaker.showBlockLoadingDialog(this, R.string.get_bike_server);
            // An ApiException's own message is shown to the user; any other error gets the generic
            // open-lock failure.
            request().bike()
                    .getLockKey(getMac(), keySerial)
                    .subscribe(this::openLock,
                            throwable -> {
                                LogUtils.d(TAG, "openLock error");
                                if (throwable instanceof ApiException) {
                                    finishWith(throwable.getMessage());
                                } else {
                                    finishWith(R.string.open_lock_failed);
                                }
                            });
        });
    }

    private void openLock(LockKey lockKey) {
        runOnUiThread(() -> {
            DialogMaker.showBlockLoadingDialog(this, R.string.opening_lock);
            String phone = request().auth().getPhoneNumber();
            currentTradeTime = TimeUtil.serverTime2Sec(lockKey.getServerTime());
            // The key is uppercased before it is sent to the lock.
            String key = lockKey.getKeys().toUpperCase();
            int enc = lockKey.getEncryptionKey();
            LogUtils.d(TAG, "open lock:" + phone + ", " + currentTradeTime);
            ClientManager.get().openLock(getMac(), phone, currentTradeTime, key, enc, new IEmptyResponse() {
                @Override
                public void onResponseFail(int code) {
                    LogUtils.e(TAG, Code.toString(code));
                    finishWith(R.string.open_lock_failed);
                }

                @Override
                public void onResponseSuccess() {
                    // After the lock opens, stored records are uploaded through the BleActivity
                    // loop before the screen closes.
                    getBleRecord();
                }
            });
        });
    }

    @Override
    protected void onGetRecordFailed() {
        // The lock has already opened, so a failed record read is still reported as success.
        openLockSuccess();
    }

    @Override
    protected void onEmptyRecord() {
        openLockSuccess();
    }

    protected void openLockSuccess() {
        // Hands the forced user-info request to RxUtil.connect, then closes with the success
        // message.
        RxUtil.connect(request().user().getForceUserInfo());
        finishWith(R.string.open_lock_success);
    }
}
