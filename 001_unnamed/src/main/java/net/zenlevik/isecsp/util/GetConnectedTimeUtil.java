/*
 * Turns the login and reconnect-start timestamps held by VpnManager into elapsed-time text with
 * localized hour, minute and second units, or into a count of whole seconds.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;

import net.zenlevik.isecsp.browser.R;

import unnamed.VpnManager;

/**
 * Formats elapsed time since VpnManager's recorded timestamps.
 */
public class GetConnectedTimeUtil {

    public static String getConnectedTime(Context context) {
        long loginTime = VpnManager.getInstance().getLoginTime();
        long current_millis = System.currentTimeMillis() - loginTime;
        // The elapsed milliseconds are split into units: 3,725,000 ms gives 1 hour, 2 minutes
        // (125,000 / 60,000) and 5 seconds (5,000 / 1,000).
        long hours = current_millis / (1000 * 60 * 60);
        long minutes = current_millis % (1000 * 60 * 60) / (1000 * 60);
        long seconds = current_millis % (1000 * 60) / 1000;

        // The hour unit is left out below one hour, so 125,000 ms reads as 2 minutes and 5
        // seconds.
        if (hours > 0) {
            return "" + hours + context.getString(R.string.hour) + minutes + context.getString(R.string.minute) + seconds + context.getString(R.string.second);
        } else {
            return "" + minutes + context.getString(R.string.minute) + seconds + context.getString(R.string.second);
        }
    }

    /**
     * Uses the same formatting as getConnectedTime, measured from the reconnect start time instead
     * of the login time.
     */
    public static String getReconnectionTime(Context context) {
        long loginTime = VpnManager.getInstance().getReconnectStartTime();
        long current_millis = System.currentTimeMillis() - loginTime;
        long hours = current_millis / (1000 * 60 * 60);
        long minutes = current_millis % (1000 * 60 * 60) / (1000 * 60);
        long seconds = current_millis % (1000 * 60) / 1000;

        if (hours > 0) {
            return "" + hours + context.getString(R.string.hour) + minutes + context.getString(R.string.minute) + seconds + context.getString(R.string.second);
        } else {
            return "" + minutes + context.getString(R.string.minute) + seconds + context.getString(R.string.second);
        }
    }

    public static long getReconnectionTime_s() {
        long loginTime = VpnManager.getInstance().getReconnectStartTime();
        long current_millis = System.currentTimeMillis() - loginTime;
        // Integer division truncates, so 1,999 ms counts as 1 second.
        return current_millis / 1000;
    }
}
