/*
 * Client side of OTP registration and token generation, with all state kept in SpUtils under keys
 * that end in "ip:port". isecspOtpRegister checks the env-check config and the stored registered
 * flag, then creates key bytes and sends them through NativeLib. On a success reply it may copy
 * login credentials into the SPA record, syncs the clock, stores the key and the flag, and opens
 * the biometric screen. Later callers read that state back through getRandom and getTimeDiff and
 * pass it to getOptValue, which makes the token with a 30-second step.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.google.gson.Gson;
import com.melterio.environment.check.utils.SetOtpRegisterResultUtils;

import java.io.UnsupportedEncodingException;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.otp.BiometricIdentificationActivity;
import net.zenlevik.vpn.NativeLib;

import unnamed.AesCipher;
import unnamed.TextHelpers;
import unnamed.ByteEncoder;
import unnamed.VpnManager;

public class OtpUtils {
    private static final String TAG = "OtpUtils";

    public static int otpSyncTime(String ip, int port) {
        String timeDiffStr = NativeLib.otpSyncTime(ip, port);
        // A reply without a <time> tag returns 0 and stores nothing, so getTimeDiff has no value
        // saved from this sync.
        if (!timeDiffStr.contains("<time>")) {
            TextHelpers.logConcat("otpSyncTime, Sync time error：" , timeDiffStr, TAG);
            return 0;
        }
        // Takes the text between the first <time> and the </time> after it.
        String timeTemp =  timeDiffStr.split("<time>")[1].split("</time>")[0].trim();
        MMLogUtils.i(TAG, "otpSyncTime, Synchronization time result：" + timeDiffStr);
        long localTime =System.currentTimeMillis();
        // A non-numeric value throws NumberFormatException, which no catch in this class handles.
        long time = Long.parseLong(timeTemp);
        // Values below 10^10 are treated as seconds and scaled to milliseconds: a reply of
        // 1,234,567,890 becomes 1,234,567,890,000. Current millisecond timestamps are far above
        // the limit, so they pass unchanged.
        if (time< 10000000000L) {
            time = time*1000;
        }
        // Local time is taken as the midpoint of the reads before and after parsing. With local
        // reads of 1,000 and 1,010 ms and a server time of 1,500, the midpoint is 1,005 and the
        // offset is 495. The int cast holds offsets up to about ±24.8 days (2^31 ms).
        int timeDif = (int) (time-(localTime + System.currentTimeMillis())/2);
        SpUtils.getInstence().saveStr("ISECSP_OTP_SAVE_TIMEDIFF_KEY" + ip+ ":" +port, timeDif+"");
        return timeDif;
    }

    /**
     * Adds the stored offset to local time and truncates to whole seconds: now 1,000,000 ms with
     * an offset of 495 gives 1,000 s. The native call gets that value with step 30. The int result
     * is returned in decimal with no zero padding.
     */
    public static String getOptValue(int timeDifferMillis, byte[] key) {
        long rounded_current_time_in_secs = (System.currentTimeMillis() + timeDifferMillis) / 1000;
        int val = NativeLib.getOptValue((int) (rounded_current_time_in_secs), key, 30);
        MMLogUtils.i(TAG, "getOptValue, get token");
        return val+"";
    }

    public static void updateOTPStatus(String ip, int port, boolean isRegister) {
        // Sets the in-memory flag (1 or 0) as well as the persisted one, keeping both in step.
        SetOtpRegisterResultUtils.registerOtpStatus = (isRegister?1:0);
        SpUtils.getInstence().saveBoo("ISECSP_OTP_SAVE_STATUS_KEY"+ ip+ ":" +port, isRegister);
    }

    public static boolean isRegister(String ip, int port) {
        boolean isRegitser = SpUtils.getInstence().getBoo("ISECSP_OTP_SAVE_STATUS_KEY"+ ip+ ":" +port);
        return isRegitser;
    }

    public static byte[] getRandom(String ip, int port) {
        String key = SpUtils.getInstence().getStr("ISECSP_OTP_SAVE_RANDOM_KEY" + ip+ ":" +port);
        return ByteEncoder.decode(key.getBytes());
    }

    public static int getTimeDiff(String ip, int port) {
        String timediff = SpUtils.getInstence().getStr("ISECSP_OTP_SAVE_TIMEDIFF_KEY" + ip+ ":" +port);
        // Relies on otpSyncTime having saved a numeric offset for this ip:port; any non-numeric
        // stored text makes parseInt throw.
        return Integer.parseInt(timediff);
    }

    public static void isecspOtpRegister(Context context) {
        String serverIp =VpnManager.getInstance().getCurrentAccount().getHostOnly();
        int serverPort = VpnManager.getInstance().getCurrentAccount().getPort();
        // Without an env-check config, or with its OTP check off, registration is skipped.
        if (VpnManager.getInstance().envCheckConfig == null || !VpnManager.getInstance().envCheckConfig.isCheckotp()){
            MMLogUtils.i(TAG, "isecspOtpRegister, envChange config not start otp.");
            return;
        }
        // Once the flag is set for this ip:port, registration never runs again unless
        // updateOTPStatus(..., false) clears it.
        if (isRegister(serverIp, serverPort)) {
            MMLogUtils.i(TAG, "isecspOtpRegister, OTP registered .");
            return;
        }
        try {
            // These bytes are the shared secret. They are stored further down and later fed to
            // getOptValue through getRandom.
            byte[] keys= DycodeUtils.genData();//key
            byte[] otpRegisterInfo = NativeLib.encodeOptData(keys);
            String registerStr = new String(otpRegisterInfo, "UTF-8");
            String result = NativeLib.isecspOtpRegister(serverIp, serverPort,
                    VpnManager.getInstance().getUserName(), VpnManager.getInstance().getSessionCookie(), registerStr);

            MMLogUtils.i(TAG, "isecspOtpRegister, registration results: "+result);
            // Success needs the reply to contain both "302" and the welcome redirect path;
            // anything else returns with nothing stored.
            if (TextUtils.isEmpty(result) || !result.contains("302") || !result.contains("prx/000/http/localhost/welcome")) {
                MMLogUtils.i(TAG, "isecspOtpRegister, OTP registration failed");
                return;
            }
            MMLogUtils.i(TAG, "isecspOtpRegister, OTP registration successful .");

            if (!TextUtils.isEmpty(result) && result.contains("SPA_SYNC_PASS: TRUE")) {
                MMLogUtils.i(TAG, "isecspOtpRegister, sync SPA pass .");
                // The SPA key joins host and port with no colon, unlike the OTP keys. A missing
                // record starts from a new SpaInfoBean, and the saved login name and decrypted
                // password are copied into it.
                String spaKey = "SP_KEY_SAVE_SPA_INFO"+ VpnManager.getInstance().getCurrentAccount().getHostOnly() +
                        VpnManager.getInstance().getCurrentAccount().getPort();
                String spaStr = SpUtils.getInstence().getStr(spaKey);
                SpaInfoBean spaBean = new SpaInfoBean();
                if (!TextUtils.isEmpty(spaStr)) {
                    spaBean = new Gson().fromJson(spaStr,SpaInfoBean.class);
                }
                String userKey = "ISECSP_OTP_SAVE_LOGIN_USERNAME_KEY"+ VpnManager.getInstance().getCurrentAccount().getHostOnly() +
                        VpnManager.getInstance().getCurrentAccount().getPort();
                String userName = SpUtils.getInstence().getStr(userKey);
                String pswKey = "ISECSP_OTP_SAVE_LOGIN_PASSWORD_KEY"+ VpnManager.getInstance().getCurrentAccount().getHostOnly() +
                        VpnManager.getInstance().getCurrentAccount().getPort();
                String passWord = AesCipher.decrypt(SpUtils.getInstence().getStr(pswKey));
                spaBean.setSpa_user_name(userName);
                spaBean.setSpa_user_pass(passWord);
                SpUtils.getInstence().saveStr(spaKey, new Gson().toJson(spaBean));
            }

            // The sync happens only after the server accepts registration; a failed sync returns 0
            // and registration still continues.
            int timeDifMillis = otpSyncTime(serverIp, serverPort);
            String random = ByteEncoder.encode(keys);
            // The key is stored before the flag, so a registered flag always has a stored key for
            // the same ip:port.
            SpUtils.getInstence().saveStr("ISECSP_OTP_SAVE_RANDOM_KEY" + serverIp+ ":" +serverPort, random);
            updateOTPStatus(serverIp, serverPort, true);
            // The token made here is discarded.
            getOptValue(timeDifMillis, keys);
            Intent intent = new Intent(context, BiometricIdentificationActivity.class);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
