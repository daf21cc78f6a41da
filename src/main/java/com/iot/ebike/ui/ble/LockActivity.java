/*
 * Return-bike flow: it takes the lock from the user's current trip, checks after connecting that
 * the lock is closed, then uploads and deletes the lock's records. When none remain, it asks the
 * server again and reports success only if no trip is left.
 */
package com.iot.ebike.ui.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.blankj.utilcode.utils.LogUtils;
import com.iot.ebike.R;
import com.iot.ebike.app.ClientManager;
import com.iot.ebike.request.model.CurrTrip;
import com.iot.ebike.request.model.LockInfo;
import com.galtavia.blelocker.library.protocol.IQueryOpenStateResponse;

public class LockActivity extends BleActivity {

    private static final String TAG = "LockActivity";

    private CurrTrip trip;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LockActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The trip must be read before super.onCreate, which may start connecting right away.
        // Without a current trip there is nothing to return; the screen closes and BleActivity
        // starts nothing.
        trip = request().user().currentTrip().getValue();
        if (trip == null) {
            finish();
            super.onCreate(savedInstanceState);
            return;
        }
        setLockInfo(new LockInfo(trip.getbMac(), trip.getLpNo()));
        setBikeNo(trip.getbNumber());
        LogUtils.d(TAG, "Lock trip:" + trip.toString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterConnect() {
        // An open lock stops the return; a closed lock goes on to the record upload.
        ClientManager.get().queryOpenState(getMac(), new IQueryOpenStateResponse() {
            @Override
            public void onResponseSuccess(boolean openState) {
                if (openState) {
                    finishWith(R.string.please_lock_bike_before_return);
                } else {
                    // 得到蓝牙记录
                    getBleRecord();
                }
            }

            @Override
            public void onResponseFail(int code) {
                finishWith(R.string.return_bike_failed);
            }
        });
    }

    @Override
    protected void onEmptyRecord() {
        // Fresh user info decides the outcome: no current trip means the return went through. When
        // beacons are scanned, the message says whether the bike was returned in or out of a
        // station.
        request().user()
                .getForceUserInfo()
                .subscribe(userInfo -> {
                    if (userInfo.getCurrTrip() == null) {
                        int msg = R.string.return_bike_tip;
                        if (shouldScanBeacon()) {//如果需要扫描beacon时
                            msg =  inBeaconRange ? R.string.return_bike_success_in_station : R.string.return_bike_success_out_station;
                        }
                        finishWith(msg);
                    } else {
                        finishWith(R.string.return_bike_failed);
                    }
                }, throwable -> finishWith(R.string.return_bike_failed));
    }

    @Override
    protected int layout() {
        return 0;
    }

    @Override
    protected void onGetRecordFailed() {
        // A failed record read ends the return with its own message.
        finishWith(R.string.get_bike_record_failed_on_lock);
    }
}
