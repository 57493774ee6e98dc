package net.zenlevik.isecsp.portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听锁屏：锁屏后记录状态，PortalList.onResume 据此跳过一次自动登录。
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    public static boolean wasScreenOff = false;
    public static boolean skipResume = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            wasScreenOff = true;
            skipResume = true;
        }
    }
}
