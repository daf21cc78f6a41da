/*
 * Resolves the app's filesystem paths once and stores them in public static fields. init must run
 * before any field is read, or the fields stay null. Each path comes from the Context, with fixed
 * fallbacks under "/data/data/" plus packageName.
 */
package com.iot.ebike.env;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public final class AppDirs
{

    private static final String DATA_DIR_PATH = "/data/data";
    private static final String CACHE_DIR_NAME="cache";

    public static String appCacheDir;

    public static String cacheDir;

    public static String dataDir;

    public static String libDir;

    public static String appLibDir;

    public static String appDexDir;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void init(Context context, String packageName)
    {
        try{
            dataDir = context.getApplicationInfo().dataDir;
            // If ApplicationInfo gives no data directory, the path is built from the package name
            // instead.
            if (TextUtils.isEmpty(dataDir)){
                dataDir = DATA_DIR_PATH + "/" + packageName;
            }

            // nativeLibraryDir is read only from Gingerbread on; older versions use dataDir +
            // "/lib".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                libDir = context.getApplicationInfo().nativeLibraryDir;
            } else {
                try {
                    libDir = context.getApplicationInfo().dataDir + "/lib";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no cache directory from the Context, a path under the package directory is used
            // and created with mkdir, which makes only the last level.
            if (context.getCacheDir() == null) {
                cacheDir = "/data/data/" + packageName + "/" + CACHE_DIR_NAME;
                File file = new File(cacheDir);
                if (!file.exists()){
                    file.mkdir();
                }
            }
            else {
                cacheDir = context.getCacheDir().getAbsolutePath();
            }

            // getDir creates each private directory if it does not exist yet and returns it.
            appLibDir = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
            appCacheDir = context.getDir(CACHE_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
            appDexDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
