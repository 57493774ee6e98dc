/*
 * Compares dotted version strings to decide whether an upgrade is offered. It also shows the
 * upgrade dialog on the UI thread and opens the VPN server's update URL when the user picks option
 * 1.
 */
package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;

import unnamed.TextHelpers;
import unnamed.VpnManager;

public class UpgradeUtil {

    public static boolean isNeedUpdate(String currentVersion, String newVersion) {

        if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(newVersion)) {

            /* Remove the "v" prefix, e.g. change "v4.5.0" to "4.5.0" */
            currentVersion = currentVersion.replace("v", "");
            MMLogUtils.i("iSecSP", "isNeedUpdate: current version:" + currentVersion + ", new version:" + newVersion);

            // Only currentVersion loses its v characters, so every part of newVersion must already
            // be an integer or parseInt throws NumberFormatException.
            String[] currentVersionArray = currentVersion.split("\\.");
            String[] newVersionArray = newVersion.split("\\.");
            int idx = 0;
            int minLength = Math.min(currentVersionArray.length, newVersionArray.length);
            int diff = 0;

            /* Compare the version parts one by one up to the shorter version's length. */
            while (idx < minLength
                    && (diff = Integer.parseInt(currentVersionArray[idx]) - Integer.parseInt(newVersionArray[idx])) == 0) {
                ++idx;
            }
            // The loop stops at the first unequal part, and diff holds the sign of that
            // difference. For 4.5.0 against 4.6 the 4s match, then 5 - 6 = -1, so the result is
            // true. When all shared parts match, as in 4.5 against 4.5.1, diff stays 0 and the
            // result is false.
            if (diff > 0) {
                return false;
            } else if (diff < 0) {
                return true;
            }
        }
        // Also reached when either version is empty.
        return false;
    }

    public static void showUpgradeDialog(Activity connectActivity, String newVersion, CommonCallback callback) {
        // The label gets a v prefix unless it already contains a v. The callback, when given,
        // receives every choice, and for choice 1 it runs after the browser is opened.
        connectActivity.runOnUiThread(()-> DialogUtils.getInstence().upgradeDialog(connectActivity,
                ( newVersion.contains("v") ? newVersion : TextHelpers.concat("v", newVersion) ),
                (text, which) -> {
                    if (which == 1) {
                        OpenLocalBrowserUtil.openUrlInBrowser(connectActivity, VpnManager.getInstance().getUpdateUrl());
                    }
                    if(callback != null){
                        callback.result(text, which);
                    }
                }
        ));
    }
}
