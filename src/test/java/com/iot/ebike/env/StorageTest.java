/*
 * Checks Storage's paths in two parts. The first covers the internal folders and database files
 * derived from AppDirs. The second covers the external folders as the media state changes, each
 * change announced by a broadcast that is handled on the main looper.
 */
package com.iot.ebike.env;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.iot.ebike.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(com.iot.ebike.host.HostRunner.class)
public class StorageTest {

    @Test
    public void appDirsAndDatabasePaths() {
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate filled AppDirs from the application's own folders.
        assertEquals(app.getApplicationInfo().dataDir, AppDirs.dataDir);
        assertEquals(app.getCacheDir().getAbsolutePath(), AppDirs.cacheDir);
        assertEquals(app.getDir("lib", 0).getAbsolutePath(), AppDirs.appLibDir);
        assertEquals(app.getDir("cache", 0).getAbsolutePath(), AppDirs.appCacheDir);
        // The dex folder must actually exist, not just be named.
        assertTrue(new File(AppDirs.appDexDir).isDirectory());

        // Global files sit directly in the data folder; user files sit in a folder named after the
        // user id.
        String global = new File(AppDirs.dataDir, "a.db").getAbsolutePath();
        assertEquals(global, Storage.Global.getFile(app, "a.db"));
        assertEquals(global, Storage.Database.getGlobalFile(app, "a.db"));
        String user = Storage.Database.getUserFile(app, "u7", "user.db");
        assertEquals(new File(new File(AppDirs.dataDir, "u7"), "user.db").getAbsolutePath(), user);
        // The user's folder exists once getUserFile has returned.
        assertTrue(new File(user).getParentFile().isDirectory());
    }

    @Test
    public void externalFoldersFollowTheMediaState() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Called after the state is set, so the folders checked next follow a mounted card.
        Storage.init(app);
        assertTrue(Storage.Log.getAppCrashDirW().endsWith("log"));
        assertTrue(Storage.Thumb.getThumb().endsWith("thumb"));
        assertNotNull(Storage.Media.getPublicPhotoDirW());
        assertEquals(Storage.Media.getPublicPhotoDirW(), Storage.Media.getPublicPhotoDirR());

        // A read-only mount keeps the read paths and drops the writable ones. Media broadcasts
        // carry the volume's file: URI.
        Uri sdcard = Uri.fromFile(Environment.getExternalStorageDirectory());
        // The shadow state changes before the broadcast, so a receiver that reads the state sees
        // the new value. waitFor then runs the main looper until the change shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, sdcard));
        TestSupport.waitFor("state change", () -> Storage.Thumb.getThumb() == null);
        // With a read-only mount the base log folder stays, but its writable trace folder is gone.
        assertNotNull(Storage.Log.getBaseDir());
        assertNull(Storage.Log.getTraceDirW());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, sdcard));
        // Removal drops even the read paths.
        TestSupport.waitFor("removal", () -> Storage.Log.getBaseDir() == null);
        assertNull(Storage.Media.getPublicPhotoDirR());
    }
}
