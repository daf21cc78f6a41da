package com.iot.ebike.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

/**
 * ********************* IMPORTANT **************************
 *
 * <br/>All methods are called only after {@link #init} has been called.
 */
public final class Storage
{
    // Current State.
    private static State state = State.unavailable;

    /**
     * Init storage, invoke only once.
     */
    public static final void init(Context context)
    {
        // Step 01 : Monitor State Changed.
        context.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Recomputes the state and the Log and Thumb folders on every mount, unmount or
                // eject broadcast, so callers must re-read paths rather than hold them.
                setup(context);
            }
        }, createMediaIntentFilter());

        // Step 02 : Init.
        setup(context);
    }

    /**
     * After call this method, we will have:
     * <br/>1. {@link #state}, is current state.
     * <br/>2. {@link Log},{@link Thumb} and something init finish.
     */
    private static void setup(Context context)
    {
        // Step 01 : Current State.
        state = getState();

        // Step 02 : Log Init.
        Log.setup(context);

        // Step 03 : Thumb Init.
        Thumb.setup(context);
    }

    /**
     * Data directory, as resolved by {@link AppDirs#dataDir}.
     */
    private static String getDataDir(Context context){
        // The context is ignored. Before AppDirs.init this returns null, and new File(null, name)
        // then yields a path relative to the process working directory.
        return AppDirs.dataDir;
    }

    /**
     * Private directory on external storage: the first available app-specific external files directory of the
     * given type.
     */
    private static String getPrivateDir(Context context, String dirName)
    {
        // Read access is enough here. A read-only mount still returns a folder that cannot be
        // written.
        if (isStateOK(false)) {
            File[] dirs = ContextCompat.getExternalFilesDirs(context, dirName);
            if (dirs != null) {
                // Entries are null for volumes that are not mounted, so the first non-null one is
                // taken.
                for (File dir : dirs) {
                    if (dir != null) {
                        return dir.getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Public directory, created if missing and writable access is requested.
     */
    private static String getPublicDir(boolean writable, String dirName)
    {
        if (isStateOK(writable)) {
            File publicDir = Environment.getExternalStoragePublicDirectory(dirName);
            if (publicDir != null) {
                // Only write requests create the folder. A read request returns null when it is
                // missing.
                if (!publicDir.exists() && writable) {
                    publicDir.mkdirs();
                }
                if (publicDir.exists()) {
                    return publicDir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Checks the external storage state recorded by {@link #setup}. If it is {@link Environment#MEDIA_MOUNTED},
     * we can read and write to the media. If it's {@link Environment#MEDIA_MOUNTED_READ_ONLY},
     * we can read the media. If it's something else, we can neither read nor write.
     *
     * @param requireWrite whether need write.
     */
    private static boolean isStateOK(boolean requireWrite)
    {
        // writable satisfies both checks. readable satisfies only read requests.
        return requireWrite ? state == State.writable : state != State.unavailable;
    }

    /**
     * Current State.
     *
     * @return the {@link State} matching {@link Environment#getExternalStorageState}.
     */
    private static State getState()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return State.writable;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return State.readable;
        } else {
            return State.unavailable;
        }
    }

    private static IntentFilter createMediaIntentFilter()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        return filter;
    }

    private enum State
    {
        unavailable, readable, writable
    }

    public static final class Global
    {
        public static String getFile(Context context, String fileName)
        {
            // Same location as Database.getGlobalFile.
            return new File(getDataDir(context), fileName).getAbsolutePath();
        }
    }

    public static final class Database
    {
        public static String getUserFile(Context context, String id, String fileName)
        {
            final String userDir = ensureUserDir(context, id);
            // Null when the per-user folder could not be created.
            return TextUtils.isEmpty(userDir) ? null : new File(userDir, fileName).getAbsolutePath();
        }

        public static String getGlobalFile(Context context, String fileName)
        {
            return new File(getDataDir(context), fileName).getAbsolutePath();
        }

        private static String ensureUserDir(Context context, String id)
        {
            // The folder is named after id, directly under the data directory. An empty id
            // resolves to the data directory itself.
            final File userDir = new File(getDataDir(context), id);
            if (!userDir.exists()) {
                // mkdirs may fail. The exists() check below turns that failure into null.
                userDir.mkdirs();
            }
            return userDir.exists() ? userDir.getAbsolutePath() : null;
        }
    }

    public static final class Log
    {
        private static final String DIR = "log";
        private static String baseDir;

        private static void setup(Context context)
        {
            baseDir = getPrivateDir(context, DIR);
        }

        private static String getBaseDir(boolean requireWrite)
        {
            // Null when the folder could not be found or the current state does not allow the
            // requested access.
            return (null == baseDir || !isStateOK(requireWrite)) ? null : baseDir;
        }

        public static String getBaseDir()
        {
            return (null == baseDir || !isStateOK(false)) ? null : baseDir;
        }

        /**
         * The app crash, native crash and trace getters all return the same writable log folder.
         */
        public static String getAppCrashDirW()
        {
            return getBaseDir(true);
        }

        public static String getNativeCrashDirW()
        {
            return getBaseDir(true);
        }

        public static String getTraceDirW()
        {
            return getBaseDir(true);
        }
    }

    public static final class Thumb
    {
        private static final String DIR = "thumb";

        private static String baseDir;

        private static void setup(Context context)
        {
            baseDir = getPrivateDir(context, DIR);
        }

        public static String getThumb()
        {
            // Thumbnails need write access, so a read-only mount gives null.
            return (null == baseDir || !isStateOK(true)) ? null : baseDir;
        }
    }

    public static final class Media
    {
        public static String getPublicPhotoDirR()
        {
            // Does not create Pictures, so this gives null if it is absent.
            return getPublicDir(false, Environment.DIRECTORY_PICTURES);
        }

        public static String getPublicPhotoDirW()
        {
            return getPublicDir(true, Environment.DIRECTORY_PICTURES);
        }
    }
}
