// Stand-in for the blankj utilcode library (not served): android.util.Log with a switch, a default tag
// and, when asked, a copy of each line in cache/log/<date>.txt. No level filter: the app passes 'v' (all).
package com.blankj.utilcode.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {

    private static boolean logSwitch = true;
    private static boolean log2FileSwitch = false;
    private static String defaultTag = "LogUtils";
    private static ExecutorService fileExecutor;

    /**
     * The logFilter argument is ignored in this stub, so every level gets through, unlike the
     * blankj LogUtils, which drops lines below the level it names.
     */
    public static void init(boolean logSwitch, boolean log2FileSwitch, char logFilter, String tag) {
        LogUtils.logSwitch = logSwitch;
        LogUtils.log2FileSwitch = log2FileSwitch;
        LogUtils.defaultTag = tag;
    }

    public static void v(String tag, Object msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, Object msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int level, String tag, Object msg) {
        if (!logSwitch) {
            return;
        }
        String t = tag == null || tag.isEmpty() ? defaultTag : tag;
        String text = String.valueOf(msg);
        Log.println(level, t, text);
        if (log2FileSwitch) {
            toFile("VVDIWE".charAt(Math.min(level, Log.ERROR) - 1) + "/" + t + ": " + text);
        }
    }

    private static synchronized void toFile(String line) {
        if (fileExecutor == null) {
            fileExecutor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "LogUtils-file");
                t.setDaemon(true);
                return t;
            });
        }
        Date now = new Date();
        fileExecutor.execute(() -> {
            File dir = new File(Utils.getContext().getCacheDir(), "log");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
            try (FileWriter w = new FileWriter(new File(dir, day + ".txt"), true)) {
                w.write(time + " " + line + "\n");
            } catch (IOException ignored) {
                // a lost log line is not worth failing for
            }
        });
    }
}
