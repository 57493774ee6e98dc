package com.android.common.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Logs to logcat and, while the log switch is on, appends to a daily file in the log directory.
 */
public class MMLogUtils {
    private static final String TAG = "MMLog";
    private static volatile boolean logOpen = true;
    private static String logDir;

    static void setLogDir(String dir) {
        logDir = dir;
    }

    static void setLogOpen(boolean open) {
        logOpen = open;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (!logOpen || logDir == null) {
            return;
        }
        File dir = new File(logDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log failed: " + e.getMessage());
        }
    }

    /**
     * Zips the files directly inside srcDir into zipPath (one entry per file, by name).
     */
    public static synchronized void compress(String srcDir, String zipPath) {
        File[] files = new File(srcDir).listFiles();
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            if (files == null) {
                return;
            }
            byte[] buf = new byte[8192];
            for (File f : files) {
                if (!f.isFile()) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        zos.write(buf, 0, n);
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "compress failed: " + e.getMessage());
        }
    }
}
