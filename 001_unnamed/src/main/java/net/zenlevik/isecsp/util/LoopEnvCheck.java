package net.zenlevik.isecsp.util;

import com.android.common.utils.MMLogUtils;
import com.melterio.environment.check.env.LoopCheckUtil;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.vpn.NativeLib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppConstants;
import unnamed.VpnManager;

/**
 * Repeats the client environment check while the VPN is connected, with the configuration the
 * gateway sent at login. A result that differs from the last one is sent to the gateway.
 */
public class LoopEnvCheck {

    private static final long PERIOD_SECONDS = 60;
    private static ScheduledExecutorService scheduler;

    public static synchronized void startLoopCheck() {
        if (scheduler != null) {
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "LoopEnvCheck");
            t.setDaemon(true);
            return t;
        });
        scheduler.scheduleWithFixedDelay(LoopEnvCheck::checkOnce, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    private static void checkOnce() {
        VpnManager vpn = VpnManager.getInstance();
        if (vpn.envCheckConfig == null || vpn.getVpnStatus() != VpnManager.STATUS_CONNECTED) {
            return;
        }
        String result = LoopCheckUtil.loopCheck(vpn.envCheckConfig, ArrayMobileApp.getAppContext(), 1);
        if (!result.equals(vpn.envCheckResult)) {
            MMLogUtils.i(AppConstants.LOG_TAG, "LoopEnvCheck, result changed: " + result);
            vpn.envCheckResult = result;
            NativeLib.sendClientRuleDiff(1, result);
        }
    }
}
