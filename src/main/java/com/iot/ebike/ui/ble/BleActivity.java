/*
 * Runs one Bluetooth session with a bike lock. On create it needs a location fix and Bluetooth
 * turned on, asking the user to turn it on if needed. If the user setting says so, it ranges
 * beacons for up to 3 seconds; then it connects straight to the lock MAC held in lockInfo. If that
 * connect fails, it searches for a device whose name contains the lock's lpNo and connects to the
 * address it finds. Subclasses must set lockInfo and bikeNo before calling super.onCreate, and
 * they take over through afterConnect, onEmptyRecord and onGetRecordFailed. getBleRecord uploads
 * each trade record with lat, lng and inBeaconRange, then deletes it from the lock.
 */
package com.iot.ebike.ui.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.mapapi.map.MyLocationData;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.iot.ebike.R;
import com.iot.ebike.app.ClientManager;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.request.model.LockInfo;
import com.iot.ebike.ui.uitl.DialogMaker;
import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYBeaconManager;
import com.skybeacon.sdk.locate.SKYRegion;
import com.galtavia.blelocker.library.Code;
import com.galtavia.blelocker.library.connect.options.BleConnectOptions;
import com.galtavia.blelocker.library.model.BleGattProfile;
import com.galtavia.blelocker.library.protocol.IConnectResponse;
import com.galtavia.blelocker.library.protocol.IGetRecordResponse;
import com.galtavia.blelocker.library.search.SearchRequest;
import com.galtavia.blelocker.library.search.SearchResult;
import com.galtavia.blelocker.library.search.response.SearchResponse;
import com.galtavia.blelocker.library.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.MainThreadSubscription;

public abstract class BleActivity extends BaseActivity implements RangingBeaconsListener {

    private static final String TAG = "BleActivity";
    /**
     * Request code for the system enable-Bluetooth dialog, matched in onActivityResult.
     */
    private static final int REQ_OPEN_BLUETOOTH = 0x01;

    /**
     * Used only in dialog and toast text; when empty, the connecting dialog shows the generic text
     * without a number.
     */
    protected String bikeNo;
    /**
     * Set only in connectImpl after a connect succeeds, so it is null before then and disconnect
     * does nothing.
     */
    private String mac;
    /**
     * Must be set by the subclass before super.onCreate: its mac is used for the direct connect
     * and its lpNo to match device names in startSearch.
     */
    protected LockInfo lockInfo;
    private Subscription searchSubscription;
    /**
     * The 3-second beacon scan timer; once it is unsubscribed, that also marks the scan as over
     * for stopRanging.
     */
    private Subscription timer;
    /**
     * Sent with every trade upload; it becomes true when the beacon check is skipped or a beacon
     * within distance 5 is seen, and nothing sets it back to false.
     */
    protected boolean inBeaconRange;
    protected double lat;
    protected double lng;

    /**
     * All id parts are null, so beacons are ranged in every region.
     */
    SKYRegion ALL_SEEKCY_BEACONS_REGION = new SKYRegion("rid_all", null, null, null, null);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that finished before this call has no lock to connect to.
        if (isFinishing()) {
            return;
        }
        // lat and lng are sent with every trade record upload, so without a location fix the
        // screen closes.
        MyLocationData location = current().getLocation();
        if (location == null) {
            LogUtils.d(TAG, "upload trade but no location");
            ToastUtils.showShortToast(R.string.please_location_self);
            finish();
            return;
        }
        lat = location.latitude;
        lng = location.longitude;
        if (isBluetoothOpened()) {
            onBluetoothOpen();
        } else {
            // The user's answer arrives in onActivityResult, which either goes on with
            // onBluetoothOpen or closes the screen.
            openBluetooth();
        }
        LogUtils.d(TAG, "mac:" + lockInfo + ", bikeNo:" + bikeNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing runs the MainThreadSubscription added in startSearch, which stops the
        // library search.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        // Leaving during the beacon scan ends it, so no connect follows.
        if (timer != null && !timer.isUnsubscribed()) {
            timer.unsubscribe();
            SKYBeaconManager.getInstance().stopScanService();
            SKYBeaconManager.getInstance().stopRangingBeasons(ALL_SEEKCY_BEACONS_REGION);
            SKYBeaconManager.getInstance().setRangingBeaconsListener(null);
        }
        // Does nothing unless a connect set mac.
        disconnect();
    }

    protected void setBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
    }

    protected String getMac() {
        return mac;
    }

    protected void setLockInfo(LockInfo lockInfo) {
        this.lockInfo = lockInfo;
    }

    /**
     * 是否开启蓝牙
     */
    private boolean isBluetoothOpened() {
        //获取蓝牙适配器
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        return blueadapter.isEnabled();
    }

    protected boolean shouldScanBeacon() {
        // The same user setting also decides, in LockActivity, whether the return message mentions
        // the station.
        return request().user().shouldScanBeacon().getValue();
    }

    private void onBluetoothOpen() {
        // With scanning on, the connect is started from stopRanging, either after the first
        // ranging result or after 3 seconds, whichever comes first.
        if (shouldScanBeacon()) {
            //设置蓝牙扫描服务的上下文
            SKYBeaconManager.getInstance().init(this);
            //设置beacon 接收者
            SKYBeaconManager.getInstance().setRangingBeaconsListener(this);
            //开始监听蓝牙广播
            startRanging();
            //延时3秒停止扫描操作
            timer = Observable.timer(3, TimeUnit.SECONDS)
                    .subscribe(time -> stopRanging());
        } else {
            // With no beacon check, the upload reports the bike as in range.
            inBeaconRange = true;
            afterConfirmRange();
        }
    }

    private void openBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(intent, REQ_OPEN_BLUETOOTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_OPEN_BLUETOOTH) {
            // Only RESULT_OK goes on and only RESULT_CANCELED closes the screen; any other result
            // code leaves the screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                //已打开蓝牙
                onBluetoothOpen();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShortToast(R.string.please_open_bluetooth);
                finish();
            }
        }
    }

    /**
     * First connect try: it goes straight to the lockInfo MAC in colon form, with 1 retry and a
     * 5000 ms timeout. On failure it falls back to searching by name.
     */
    protected void connectDevice() {
        LogUtils.d(TAG, "开始连接锁 bikeNo " + bikeNo + ", lpno " + lockInfo.toString());
        runOnUiThread(() -> {
            DialogMaker.showBlockLoadingDialog(this,
                    TextUtils.isEmpty(bikeNo) ? getString(R.string.connecting_bike) : getString(R.string.connecting_bike_with_no,bikeNo));
            // For example, a stored mac "a1b2c3d4e5f6" is passed as "A1:B2:C3:D4:E5:F6".
            connectImpl(BleUtil.covertToLockMac(lockInfo.getMac()),
                    new IConnectResponse() {
                        @Override
                        public void onResponseSuccess(BleGattProfile profile) {
                            LogUtils.v(TAG, String.format("profile:\n%s", profile));
                            afterConnect();
                        }

                        @Override
                        public void onResponseFail(int code) {
                            // mac is still unset from this attempt, so this acts only on a MAC
                            // from an earlier successful connect.
                            disconnect();
                            // Waits 500 ms before starting the search.
                            Observable.timer(500, TimeUnit.MILLISECONDS)
                                    .subscribe(time -> startSearch());
                        }
                    }, 1, 5000);
        });
    }

    /**
     * Retry count and connect timeout come from the caller (1 and 5000 ms direct, 2 and 10000 ms
     * after a search); service discovery and notify enabling each get 1 retry and 10000 ms.
     */
    private void connectImpl(String mac,
                             IConnectResponse response,
                             int retry,
                             int connectTimeout) {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(retry)
                .setConnectTimeout(connectTimeout)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(10000)
                .setEnableNotifyRetry(1)
                .setEnableNotifyTimeout(10000)
                .build();
        ClientManager.get().connect(mac, options, new IConnectResponse() {
            @Override
            public void onResponseSuccess(BleGattProfile profile) {
                // Stored before the caller's callback runs, so afterConnect and the record calls
                // can read it through getMac.
                BleActivity.this.mac = mac;
                response.onResponseSuccess(profile);
            }

            @Override
            public void onResponseFail(int code) {
                response.onResponseFail(code);
            }
        });
    }

    /**
     * Called after either connect path succeeds; by default it does nothing.
     */
    protected void afterConnect() {

    }

    /**
     * Called when reading a record from the lock fails; by default it does nothing.
     */
    protected void onGetRecordFailed() {

    }

    protected void finishWith(int msg) {
        finishWith(getString(msg));
    }

    /**
     * Posted to the UI thread because callers include Bluetooth and Rx callbacks. It dismisses the
     * loading dialog, shows msg and closes the screen.
     */
    protected void finishWith(String msg) {
        runOnUiThread(() -> {
            DialogMaker.dismissProgressDialog();
            ToastUtils.showShortToast(msg);
            finish();
        });
    }

    protected void disconnect() {
        if (!TextUtils.isEmpty(mac)) {
            ClientManager.get().disconnect(mac);
        }
    }

    /**
     * A record goes to uploadRecordServer, no record goes to onEmptyRecord, and a failure is
     * logged and goes to onGetRecordFailed.
     */
    protected void getBleRecord() {
        runOnUiThread(() -> {
            DialogMaker.showBlockLoadingDialog(this, R.string.get_bike_record);
            ClientManager.get().getRecord(mac, new IGetRecordResponse() {
                @Override
                public void onResponseSuccess(String phone, String bikeTradeNo,
                                              String timestamp, String timesType,
                                              String mackey, String index, String cap, String vol) {
                    uploadRecordServer(phone, bikeTradeNo, timestamp, timesType,
                            mackey, index, cap, vol);
                }

                @Override
                public void onResponseSuccessEmpty() {
                    onEmptyRecord();
                }

                @Override
                public void onResponseFail(int code) {
                    LogUtils.e(TAG, "get ble record failed :" + Code.toString(code));
                    onGetRecordFailed();
                }
            });
        });
    }

    protected void uploadRecordServer(String phone,
                                      String bikeTradeNo, String timestamp, String timesType,
                                      String mackey, String index, String cap, String vol) {
        // The server gets the decoded trade number, but the raw bikeTradeNo is what is passed on
        // to deleteBleRecord. A false result or an error both close the screen with the report
        // error.
        request().bike().tradeRecord(phone, StringUtils.decodeTradeNo(bikeTradeNo),
                timestamp, timesType, mackey, index, cap, vol, lat, lng, inBeaconRange)
                .subscribe(result -> {
                    if (result) {
                        deleteBleRecord(bikeTradeNo);
                    } else {
                        finishWith(R.string.report_bike_record_error);
                    }
                }, throwable -> finishWith(R.string.report_bike_record_error));
    }

    /**
     * The delete call answers like a record read: a further record is uploaded in turn, and this
     * loop runs until the lock reports no record left.
     */
    private void deleteBleRecord(String tradeNo) {
        ClientManager.get().deleteRecord(mac, tradeNo, new IGetRecordResponse() {
            @Override
            public void onResponseSuccess(String phone,
                                          String bikeTradeNo, String timestamp, String timesType,
                                          String mackey, String index, String cap, String vol) {
                uploadRecordServer(phone, bikeTradeNo, timestamp, timesType,
                        mackey, index, cap, vol);
            }

            @Override
            public void onResponseSuccessEmpty() {
                onEmptyRecord();
            }

            @Override
            public void onResponseFail(int code) {
                LogUtils.e(TAG, Code.toString(code));
                finishWith(R.string.delete_bike_record_fail);
            }
        });
    }

    /**
     * Reached when the lock has no record, either on the first read or after the last delete; by
     * default it does nothing.
     */
    protected void onEmptyRecord() {

    }

    //////////////////////////////////// 距离测试(beacon) //////////////////////////////////////

    /**
     * 开始beacon监听
     */
    private void startRanging() {
        // Any running scan service and ranging are stopped before restarting; ranging starts only
        // once the scan service reports it is connected.
        runOnUiThread(() -> {
            DialogMaker.showBlockLoadingDialog(this, R.string.scan_beancon);
            SKYBeaconManager.getInstance().stopScanService();
            SKYBeaconManager.getInstance().stopRangingBeasons(ALL_SEEKCY_BEACONS_REGION);
            SKYBeaconManager.getInstance().startScanService(new ScanServiceStateCallback() {
                @Override
                public void onServiceDisconnected() {
                }

                @Override
                public void onServiceConnected() {
                    SKYBeaconManager.getInstance().startRangingBeacons(ALL_SEEKCY_BEACONS_REGION);
                }
            });
        });
    }

    /**
     * All three ranging callbacks feed onFindBeacon.
     */
    @Override
    public void onRangedBeacons(SKYRegion skyRegion, List list) {
        onFindBeacon(list);
    }

    @Override
    public void onRangedBeaconsMultiIDs(SKYRegion skyRegion, List list) {
        onFindBeacon(list);
    }

    @Override
    public void onRangedNearbyBeacons(SKYRegion skyRegion, List list) {
        onFindBeacon(list);
    }

    /**
     * Synchronized because the timer and the ranging callbacks can arrive on different threads.
     * Only the first of them ends the scan and goes on to connect: it unsubscribes the timer, and
     * later calls find it unsubscribed and do nothing.
     */
    private synchronized void stopRanging() {
        if (timer.isUnsubscribed()) {
            return;
        }
        timer.unsubscribe();
        SKYBeaconManager.getInstance().stopScanService();
        SKYBeaconManager.getInstance().stopRangingBeasons(ALL_SEEKCY_BEACONS_REGION);
        afterConfirmRange();
    }

    /**
     * 到5米内为有效范围
     */
    protected void onFindBeacon(List<SKYBeacon> beacons) {
        // Any ranging result ends the scan, even an empty list. A beacon at distance 4.2 sets
        // inBeaconRange; one at 6 does not.
        stopRanging();
        if (EmptyUtils.isNotEmpty(beacons)) {
            for (SKYBeacon beacon : beacons) {
                if (beacon.getDistance() <= 5) {
                    inBeaconRange = true;
                    break;
                }
            }
        }
    }

    /**
     * By default the connect starts once the range check is done.
     */
    protected void afterConfirmRange() {
        connectDevice();
    }

    @SuppressLint("MissingPermission")
    private void startSearch() {
        LogUtils.d(TAG, "开始搜索lockInfo " + lockInfo + " 对应的锁");
        searchSubscription = Observable.create(subscriber -> {
            // Runs when take(1) completes or onDestroy unsubscribes, so the library search stops
            // in both cases.
            subscriber.add(new MainThreadSubscription() {
                @Override
                protected void onUnsubscribe() {
                    ClientManager.get().stopSearch();
                }
            });
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(0)
                    .build();
            ClientManager.get().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    subscriber.onStart();
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    LogUtils.d(TAG, "search device:" + device.device.toString());
                    subscriber.onNext(device);
                }

                @Override
                public void onSearchStopped() {
                    // A search that stops or is canceled completes the stream.
                    subscriber.onCompleted();
                }

                @Override
                public void onSearchCanceled() {
                    subscriber.onCompleted();
                }
            });
        })
                .filter(searchResult -> searchResult != null && ((SearchResult) searchResult).device.getName() != null
                        && ((SearchResult) searchResult).device.getName().contains(lockInfo.getLpNo()))
                .take(1)
                .timeout(10, TimeUnit.SECONDS)
                .subscribe(searchResult -> {
                    String mac = ((SearchResult) searchResult).device.getAddress();
                    LogUtils.d(TAG, "搜索到锁mac为" + mac);
                    // After a search, the connect gets 2 retries and a 10000 ms timeout, and
                    // failures close the screen instead of trying again.
                    connectImpl(mac,
                            new IConnectResponse() {
                                @Override
                                public void onResponseSuccess(BleGattProfile profile) {
                                    afterConnect();
                                }

                                @Override
                                public void onResponseFail(int code) {
                                    LogUtils.e(TAG, Code.toString(code));
                                    // REQUEST_FAILED gets its own message; other codes are shown
                                    // with the bike number.
                                    if (code == Code.REQUEST_FAILED) {
                                        finishWith(R.string.connecting_bike_failed_by_request_failed);
                                    } else {
                                        finishWith(getString(R.string.connecting_bike_failed, bikeNo, code));
                                    }

                                }
                            }, 2, 10000);
                }, throwable -> finishWith(getString(R.string.search_bike_time_out, bikeNo)));
    }
}
