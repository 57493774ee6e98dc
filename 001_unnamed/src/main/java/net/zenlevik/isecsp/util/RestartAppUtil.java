/*
 * Relaunches the app from its own launch intent and then kills the current process. If the sandbox
 * is running, its packages are stopped first. restart also stores SP_KEY_RESTART as true before
 * relaunching; restart_auto_connect does the same steps without that flag.
 */
package net.zenlevik.isecsp.util;

import android.content.Intent;
import android.os.Process;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.fvbox.lib.FCore;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import unnamed.AppConfig;

public class RestartAppUtil {
    public static void restart() {
        MMLogUtils.i("RestartAppUtil", "restart");
        if (AppConfig.isStartSandbox) {
            FCore.get().stopAllPackages();
        }
        // Saved before the process is killed, so the new process can read that the launch came
        // from a restart.
        SpUtils.getInstence().saveBoo("SP_KEY_RESTART", true);
        Intent i = ArrayMobileApp.getCurrentActivity().getPackageManager().
                getLaunchIntentForPackage(ArrayMobileApp.getCurrentActivity().getPackageName());
        // CLEAR_TASK with NEW_TASK drops the existing task, so the relaunched app starts from a
        // fresh back stack.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ArrayMobileApp.getCurrentActivity().startActivity(i);
        // Runs after startActivity has handed the intent to the system, so the new launch goes
        // ahead even though this process is killed.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    public static void restart_auto_connect() {
        MMLogUtils.i("RestartAppUtil", "restart");
        if (AppConfig.isStartSandbox) {
            FCore.get().stopAllPackages();
        }
        Intent i = ArrayMobileApp.getCurrentActivity().getPackageManager().
                getLaunchIntentForPackage(ArrayMobileApp.getCurrentActivity().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ArrayMobileApp.getCurrentActivity().startActivity(i);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
