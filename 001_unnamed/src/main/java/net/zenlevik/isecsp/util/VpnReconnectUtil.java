/*
 * Restarts the VPN in two timed steps on one shared Handler. reconnect posts message 0 after 500
 * ms, which shows a progress dialog, sets VPN type 3 and stops the tunnel. Message 0 then
 * schedules message 1 a second later, which sets type 2, marks the disconnect as manual, starts
 * the VPN from the current activity and closes the dialog.
 */
package net.zenlevik.isecsp.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import unnamed.ActivityResultHelper;
import unnamed.ArpConfig;
import unnamed.VpnManager;

public class VpnReconnectUtil {

    /**
     * The no-argument Handler uses the looper of the thread that first loads this class, so both
     * steps run there. Each reconnect call queues its own full cycle.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    DialogUtil.getInstence().showProgressDlg(ArrayMobileApp.getCurrentActivity(), "");
                    ArpConfig.getInstance().setVpnType(3);
                    VpnManager.getInstance().stopTunnelOnly();
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 1:
                    ArpConfig.getInstance().setVpnType(2);
                    VpnManager.getInstance().setDisconnectManually(true);
                    ActivityResultHelper.getInstance().startVpn(ArrayMobileApp.getCurrentActivity());
                    DialogUtil.getInstence().cancelProgressDlg();
                    break;
            }
        }
    };

    public static void reconnect(){
        handler.sendEmptyMessageDelayed(0, 500);
    }
}
