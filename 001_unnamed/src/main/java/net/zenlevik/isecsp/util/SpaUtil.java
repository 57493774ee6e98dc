package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.google.gson.Gson;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.vpn.NativeLib;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * SPA (single packet authorization): the knock sent to the gateway before the VPN connects.
 * Codes of the native knock: -2 (DNS), -1 (send) and 1..9 (refused by the server) are errors;
 * 10 and above mean the knock was verified.
 */
public class SpaUtil {

    public static final int SPA_SERVER_OFF_RESULTCODE = 9;

    public static boolean isStartSpa = false;
    public static boolean isSPA_v2 = false;
    public static String spaSharePass = "";

    public interface SpaCallback {
        void result(String spaAddress, int spaCode);
    }

    /**
     * Knocks once. The knock opens vpnHost:vpnPort for this device; it is sent to spaHost:spaPort.
     */
    public static int startSpa(String user, String pass, String deviceId, int spaPort, int vpnPort,
                               String vpnHost, String spaHost, String sharePass, int timeout, int tryNumber) {
        int mode = isSPA_v2 ? 2 : 1;
        int code = NativeLib.startSPA(spaHost, user, pass, spaPort, mode, deviceId,
                vpnHost + ":" + vpnPort, sharePass, timeout, tryNumber);
        MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("SpaUtil startSpa ").append(spaHost)
                .append(":").append(spaPort).append(", result: ").append(code).toString());
        if (code > SPA_SERVER_OFF_RESULTCODE) {
            spaSharePass = sharePass;
        }
        return code;
    }

    /** Knocks again with the SPA settings saved for the selected site. */
    public static int start() {
        SpaInfoBean bean = savedInfo();
        if (TextUtils.isEmpty(bean.getSpa_user_name()) || TextUtils.isEmpty(bean.getSpa_ip())) {
            MMLogUtils.i(AppConstants.LOG_TAG, "SpaUtil start, no spa info.");
            return -1;
        }
        String spaIp = bean.getSpa_ip();
        int sep = spaIp.lastIndexOf(':');
        String host = sep > 0 ? spaIp.substring(0, sep) : spaIp;
        int vpnPort = sep > 0 ? Integer.parseInt(spaIp.substring(sep + 1)) : 443;
        return startSpa(bean.getSpa_user_name(), bean.getSpa_user_pass(), VpnManager.getInstance().getDeviceId(),
                bean.getSpa_port(), vpnPort, host, host, bean.getShare_pass(), bean.getSpa_timeout(),
                bean.getSpa_try_number());
    }

    /**
     * Knocks in the background with the saved settings. The callback (may be null) gets the SPA
     * address and the code on the main thread; with an activity a failure is shown as a toast.
     */
    public static void startSpa(final SpaCallback callback, final Activity activity) {
        ThreadPool.go(new Runnable() {
            @Override
            public void run() {
                final int code = start();
                final String address = savedInfo().getSpa_ip();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && code <= SPA_SERVER_OFF_RESULTCODE && !activity.isFinishing()) {
                            Toast.makeText(activity, R.string.connect_spa_failed, Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.result(address, code);
                        }
                    }
                });
            }
        });
    }

    /** Ends the SPA session: clearSession != 0 also drops the session the gateway gave. */
    public static void stopSpa(int mode, int clearSession) {
        MMLogUtils.i(AppConstants.LOG_TAG, "SpaUtil stopSpa, mode: " + mode);
        if (clearSession != 0) {
            NativeLib.clearSPASession();
            AppConfig.spaSession = "";
        }
    }

    /** The gateway asked to use the login credentials as the SPA user of the selected site. */
    public static void syncSPAPass(String user, String pass) {
        SpaInfoBean bean = savedInfo();
        bean.setSpa_user_name(user);
        bean.setSpa_user_pass(pass);
        save(bean);
    }

    /** New SPA settings entered for the site: shared key, user and password. */
    public static void syncSPAInfo(String sharePass, String user, String pass) {
        spaSharePass = sharePass;
        AppConfig.spaInfo.setShare_pass(sharePass);
        AppConfig.spaInfo.setSpa_user_name(user);
        AppConfig.spaInfo.setSpa_user_pass(pass);
    }

    private static String infoKey() {
        return TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", AppConfig.selectedHost, AppConfig.selectedPort);
    }

    private static SpaInfoBean savedInfo() {
        String json = SpUtils.getInstence().getStr(infoKey());
        return TextUtils.isEmpty(json) ? AppConfig.spaInfo : TextHelpers.fromJson2(json, SpaInfoBean.class);
    }

    private static void save(SpaInfoBean bean) {
        AppConfig.spaInfo = bean;
        SpUtils.getInstence().saveStr(infoKey(), new Gson().toJson(bean));
    }
}
