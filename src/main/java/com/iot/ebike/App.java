/*
 * Application subclass that stores itself in a static field for App.get(). Its onCreate sets up
 * app directories, utility and logging libraries, the Baidu map SDK, the Bluetooth context and
 * RxTool, then opens the app profile and the session manager.
 */
package com.iot.ebike;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.LogUtils;
import com.blankj.utilcode.utils.Utils;
import com.iot.ebike.app.AppProfile;
import com.iot.ebike.env.AppDirs;
import com.iot.ebike.session.SessionManager;
import com.galtavia.blelocker.library.BluetoothContext;
import com.vondear.rxtools.RxTool;

public class App extends MultiDexApplication {
    /**
     * Assigned in onCreate; get() returns null before that runs.
     */
    private static Context app;

    public static Context get() {
        return App.app;
    }


    public void onCreate() {
        super.onCreate();

        App.app = this;

        AppDirs.init(this, AppUtils.getAppPackageName(this));

        Utils.init(App.this);

        LogUtils.init(true, true, 'v', "BEAN-EBIKE");

        // 初始化百度地图SDK
        SDKInitializer.initialize(this);
        BluetoothContext.set(this);
        // 初始化RxTool
        RxTool.init(this);

        // Until this line runs, AppProfile.app() returns null.
        AppProfile.open(this);
        SessionManager.init(this);
    }


}
