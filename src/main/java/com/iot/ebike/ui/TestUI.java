/*
 * Test screen for Bluetooth LE and the local stores. On create it scans, and any found device
 * named JDY-08 is connected. Once services are discovered, the GATT handle is kept for the write
 * button, which finds the characteristic matching SERVICE_UUID and WRITE_UUID and writes a fixed
 * byte sequence. Other buttons insert and read a Pref row under a random per-instance uuid, and
 * one tries a login through the current session.
 */
package com.iot.ebike.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.OnClick;

import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.BleGattCallback;
import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.ListScanCallback;
import com.clj.fastble.utils.HexUtil;
import com.iot.ebike.R;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.db.logic.PrefLogic;
import com.iot.ebike.db.model.Pref;
import com.iot.ebike.session.SessionManager;

import java.util.Random;
import java.util.UUID;

import rx.Subscriber;

public class TestUI extends BaseActivity {

    private static final String TAG = "TestUI";

    /**
     * These are compared with UUID.toString output, which is lowercase, using case-sensitive
     * TextUtils.equals, so they must stay lowercase.
     */
    private static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

    BleManager manager;

    PrefLogic prefDBService;

    String uuid;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TestUI.class);
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefDBService = AppProfile.pref();
        // A new key for each activity instance, shared by query and insert.
        uuid = UUID.randomUUID().toString();
        manager = BleManager.getInstance();
        // The manager is initialised with this activity before scanDevice is called.
        manager.init(this);
        // Found devices arrive as one array, and each match starts its own connect: three devices
        // with two named JDY-08 give two connect calls.
        manager.scanDevice(new ListScanCallback(10 * 1000) {
            @Override
            public void onDeviceFound(BluetoothDevice[] btDevices) {
                for (BluetoothDevice device : btDevices) {
                    LogUtils.d(TAG, device.getName());
                    // TextUtils.equals accepts null, so a device without a name just fails the
                    // match.
                    if (TextUtils.equals("JDY-08", device.getName())){
                        TestUI.this.connect(device);
                    }
                }
            }
        });
    }

    @Override
    protected int layout() {
        return R.layout.test_ui;
    }

    /**
     * Set only in onServicesDiscovered, and startWrite does nothing while it is null.
     */
    BluetoothGatt gatt;

    @SuppressWarnings("ConstantConditions")
    private void connect(BluetoothDevice device) {
        manager.connectDevice(device,
                false, new BleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt gatt, int status) {
                        LogUtils.d(TAG, "connect success");
                        // getServices is empty until discovery finishes, and the result arrives in
                        // onServicesDiscovered.
                        gatt.discoverServices();
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        LogUtils.d(TAG, "service discovered");
                        // Stores the handle that startWrite later walks.
                        TestUI.this.gatt = gatt;
                    }

                    @Override
                    public void onConnectFailure(BleException exception) {
                        LogUtils.d(TAG, "connect failed");
                    }
                });
    }

    @OnClick(R.id.write)
    protected void startWrite(){
        // Needs gatt from onServicesDiscovered; before that there is nothing to write to.
        if (gatt == null) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            LogUtils.d(TAG, "service:" + service.getUuid() + ", type:" + service.getType());
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                // Both uuids must match, so a characteristic with WRITE_UUID under another service
                // is skipped.
                if (TextUtils.equals(service.getUuid().toString(), SERVICE_UUID) && TextUtils.equals(characteristic.getUuid().toString(), WRITE_UUID)) {
                    LogUtils.d(TAG, "characteristic:" + characteristic.getUuid() + ", type:" + characteristic.getProperties());
                    // The descriptor logging and the write are posted to the UI thread.
                    runOnUiThread(() -> {
                        for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                            LogUtils.d(TAG, "descriptor:" + descriptor.getUuid());
                        }
                        String suuid = service.getUuid().toString();
                        String cuuid = characteristic.getUuid().toString();
                        write(suuid, cuuid);
                    });
                }
            }
        }
    }

    private void write(String uuid, String cuuid) {
        // The write is addressed by service and characteristic uuid strings, and success is
        // reported through onSuccess.
        boolean result = manager.writeDevice(uuid,
                cuuid,
                HexUtil.hexStringToBytes("5A01A5"),
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        LogUtils.d(TAG, "write uuid:" + uuid + ", cuuid:" + cuuid + " write success");
                    }

                    @Override
                    public void onFailure(BleException exception) {

                    }
                });
        LogUtils.d(TAG, "write result : " + result);
    }

    private void startNotify(String suuid, String cuuid) {
        // Subscribes to notifications on the given characteristic, and each onSuccess logs the
        // uuids and then the value in hex.
        manager.notifyDevice(suuid, cuuid,
                new BleCharacterCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String msg = "uuid:" + suuid + "cuuid:" + cuuid;
                        msg += HexUtil.encodeHexStr(characteristic.getValue());
                        LogUtils.d(TAG, msg);
                    }

                    @Override
                    public void onFailure(BleException exception) {

                    }
                });
    }

    @OnClick(R.id.db_query)
    protected void query(){
        // Reads the row stored under this instance's uuid, the same key insert writes.
        Pref pref = prefDBService.query(uuid);
        ToastUtils.showLongToast(pref.toString());
    }

    @OnClick(R.id.db_insert)
    protected void insert(){
        Random random = new Random();
        // Stores a random int as text, and each tap writes again under the same key.
        prefDBService.insert(uuid, random.nextInt() + "");
    }

    @OnClick(R.id.login)
    public void login(){
        // The auth Observable is subscribed directly: errors and success show as toasts, and
        // onCompleted does nothing.
        SessionManager.get().current().request().auth().auth("aaaaa", "bbbbb").subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShortToast(e.toString());
            }

            @Override
            public void onNext(Boolean success) {
                ToastUtils.showShortToast("success");
            }
        });
    }
}
