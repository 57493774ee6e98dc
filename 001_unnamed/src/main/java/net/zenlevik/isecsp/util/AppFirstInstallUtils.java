/*
 * Reports whether the app has never been updated since it was installed, by comparing the
 * package's first-install and last-update times from PackageManager.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.android.common.utils.MMLogUtils;

import unnamed.AppConstants;

public class AppFirstInstallUtils {
    private static long getPackageFirstInstallTime(Context context){
        // Stays 0 when the package lookup throws.
        long time = 0;
        String pkgName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            time = packageInfo.firstInstallTime;
        } catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    private static long getPackageLastUpdateTime(Context context) {
        long time = 0;
        String pkgName = context.getPackageName();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            time = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static boolean isFirstInstall(Context context){
        // Equal times mean no update has happened. For example, an install at time T sets both
        // times to T, and a later update moves only lastUpdateTime. If both lookups fail, both
        // values are 0 and the result is true.
        boolean firstInstall = getPackageFirstInstallTime(context) == getPackageLastUpdateTime(context);
        MMLogUtils.i(AppConstants.LOG_TAG, "is first install : " + firstInstall);
        return firstInstall;
    }
}
