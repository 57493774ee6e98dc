package net.zenlevik.isecsp.util;

import android.content.Context;
import android.os.Build;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConstants;

/**
 * Writes each uncaught exception to a file in the crash folder, then hands it on to the handler
 * that was set before (or, with killProcess, ends the process itself).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private String crashDir;
    private boolean killProcess;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String crashDir, boolean killProcess) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.crashDir = crashDir;
        this.killProcess = killProcess;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrash(thread, ex);
        if (!killProcess && previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrash(Thread thread, Throwable ex) {
        File dir = new File(crashDir);
        if (!dir.exists() && !dir.mkdirs()) {
            MMLogUtils.e(AppConstants.LOG_TAG, "CrashHandler, cannot create " + crashDir);
            return;
        }
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("time: " + time);
            pw.println("package: " + context.getPackageName());
            pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")");
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
        } catch (IOException e) {
            MMLogUtils.e(AppConstants.LOG_TAG, "CrashHandler, cannot write " + file + ": " + e.getMessage());
        }
    }
}
