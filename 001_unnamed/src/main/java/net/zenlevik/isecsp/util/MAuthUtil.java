/*
 * Wraps a mobile certificate-authentication SDK for the app. It initializes the SDK against a
 * server, registers users, downloads, renews and unlocks per-user certificates, verifies and
 * changes PINs, performs QR login and reads certificate fields. initImsSdk must succeed first,
 * because it creates the manager objects that the other calls use, and a non-null certificate
 * manager marks the SDK as ready. SDK results arrive through listeners and reach callers as
 * CommonCallback codes, dialogs or toasts. PINs are stored in SpUtils under per-user keys, and
 * certificates are written as PEM files named after the user in the app's files directory.
 */
package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.prironex.tls.TLSUtils;
import cn.com.infosec.mobile.android.IMSSdk;
import cn.com.infosec.mobile.android.managers.CertManager;
import cn.com.infosec.mobile.android.managers.QRManager;
import cn.com.infosec.mobile.android.managers.SignManager;
import cn.com.infosec.mobile.android.managers.UserManager;
import cn.com.infosec.mobile.android.result.Result;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.zenlevik.isecsp.bean.MAuthCrtInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.vpn.NativeLib;

import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * Description: mauth 工具类
 */
public class MAuthUtil {

    /**
     * Fallback PIN that the unlock flow uses to re-download a certificate when nothing is saved
     * for the user under the "MOTIONPRO_SAVE_PINCODE" key.
     */
    public static final String PINKEY_DEFAULT = "123456";
    /**
     * Prefix of the per-user preference key, joined with "_" and the user name. The current PIN is
     * saved under it after a download, update or change, and changePin reads it back as the old
     * PIN.
     */
    public static final String MOTIONPTO_MAUTH_PIN = "MOTIONPTO_MAUTH_PIN";
    /**
     * Preference key for the host and port of the last successful initialization, read by
     * getIphost.
     */
    public static final String MOTIONPTO_MSUTH_IPHOSR = "MOTIONPTO_MSUTH_IPHOSR";
    /**
     * Code that verifyPin's callback receives after a locked user has been unlocked and the
     * certificate reinstalled. It is kept apart from the 0 and -1 outcomes.
     */
    public static final int MAUTH_CERT_LOCK_FLAG = 206;
    /**
     * scanLogin sends whatever value this holds at call time; it starts empty.
     */
    public static String inputPin = "";

    public String TAG = "MAuthUtil";

    /**
     * volatile so that the double-checked locking in getInstence publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MAuthUtil instance = null;

    public MAuthUtil() {
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static MAuthUtil getInstence() {
        if (instance == null) {
            synchronized (MAuthUtil.class) {
                if (instance == null) {
                    instance = new MAuthUtil();
                }
            }
        }
        return instance;
    }

    //注意！！！务必将这两个字符串替换成你平台申请的正式值
    public final String APP_ID = "YOUR_APP_ID";
    public final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Stays null until initialization succeeds. initImsSdk treats a non-null value as "already
     * initialized", and getCrtInfo and scanLogin's QR manager check follow the same readiness
     * rule.
     */
    private CertManager mCertManager = null;
    UserManager mUserManager = null;
    private SignManager mSignManager = null;
    private QRManager mQRManager = null;
    /**
     * Replaced with a fresh bean on every getCrtInfo call.
     */
    private MAuthCrtInfoBean mAuthCrtInfoBean = null;

    /*初始化MAuth组件*/

    public void initImsSdk(final Activity activity, final String hostAndPort, final CommonCallback callback, boolean isApplication) {
        // Callback codes are 0 after success, 1 when already initialized, and -1 with the SDK
        // description on failure. An empty hostAndPort, or an exception while starting
        // initialization, returns without calling the callback.
        MMLogUtils.i(TAG, "start initImsSdk local hostAndPort: " + hostAndPort + ", isStartSPA ? " + SpaUtil.isStartSpa);
        int currentSslproto = NativeLib.getCurrentSslproto();
        MMLogUtils.e(TAG, "current SSL proto：" + currentSslproto);
        if (TextUtils.isEmpty(hostAndPort)) {
            return;
        }
        // Session ID and cookie are set on every call, even when already initialized, so SDK
        // requests follow the current SPA state. When SPA is off they are cleared, which drops
        // values left from an earlier SPA session.
        if (SpaUtil.isStartSpa) {
            //设置sessionID
            TLSUtils.setSessionID(VpnManager.getInstance().getSpaSessionEncrypted(2));
            IMSSdk.setCookie("Cookie", "SPA-Session=" + VpnManager.getInstance().getSPASession());
        } else {
            TLSUtils.setSessionID(new byte[0]);
            IMSSdk.setCookie("", "");
        }
        // A previous initialization succeeded, so the SDK is not initialized twice; code 1 tells
        // the caller to continue as if ready.
        if (mCertManager != null) {
            if (callback != null) {
                callback.result("", 1);
            }
            return;
        }
        try {
            String mauthServer = hostAndPort;
            //针对IPv6地址进行处理
            if (hostAndPort.split(":").length > 2) {
                int lastIndexOf = hostAndPort.lastIndexOf(":");
                mauthServer = "[" + hostAndPort.substring(0, lastIndexOf) + "]" + hostAndPort.substring(lastIndexOf, hostAndPort.length());
            }
            IMSSdk.setNetworkTimeout(2000);
            MMLogUtils.i(TAG, "handleResult: initImsSdk mauthServer: " + mauthServer);
            IMSSdk.initialization(activity, "https", mauthServer, new String[]{}, APP_ID, APP_SECRET, new Result.ResultListener() {
                @Override
                public void handleResult(Result result) {
                    MMLogUtils.i(TAG, "handleResult: initImsSdk result: " + new Gson().toJson(result));
                    if (result.getResultID().equals("000000")) {
                        MMLogUtils.i(TAG, "MAuth initialization succeed");
                        mCertManager = new CertManager(activity);
                        mUserManager = new UserManager(activity);
                        mSignManager = new SignManager(activity);
                        mQRManager = new QRManager(activity);
                        if (callback != null) {
                            callback.result("", 0);
                        }
                        // Saved only on success, so getIphost returns the last host that actually
                        // initialized.
                        SpUtils.getInstence().saveStr(MOTIONPTO_MSUTH_IPHOSR, hostAndPort);
                    } else {
                        MMLogUtils.e(TAG, "MAuth initialization failed, resultDesc=" + result.getResultDesc() + ", resultID=" + result.getResultID());
                        // The dialog is shown only for non-application callers whose activity is
                        // still alive. It is built on the UI thread through runOnUiThread.
                        if (!isApplication && !activity.isFinishing()) {
                            activity.runOnUiThread(() -> {
                                String msg = result.getResultDesc();
                                if (isDescException(msg)) {
                                    msg = activity.getString(R.string.network_error);
                                }
                                MMLogUtils.i(TAG, "initImsSdk, tipContent: " + msg);
                                DialogUtils.getInstence().oneBtnDialog(activity, activity.getString(R.string.dialog_title_tip),
                                        msg, "", null);
                            });
                        }
                        if (callback != null) {
                            callback.result(result.getResultDesc(), -1);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Flags descriptions that are raw transport, parsing, HTML or 404 text, so callers replace
     * them with a localized string. msg must be non-null.
     */
    public boolean isDescException(String msg) {
        if (msg.contains("Connection reset") || msg.contains("Exception")
                || msg.contains("Json解析异常") || msg.contains("404 Not Found")
                || msg.contains("<HTML><HEAD>") || msg.contains("网络请求失败")) {
            return true;
        }
        return false;
    }


    public void register(String userName, String registerCode, String pinCode, Context context, Activity activity, CommonCallback
            callback) {
        // Requires a successful initImsSdk, because mUserManager is used without a null check.
        // Both "000000" and "RS0047" (logged as already registered) go on to downloadCrt on the UI
        // thread, so registering an existing user still fetches the certificate. On that path the
        // callback fires only if the download succeeds.
        TextHelpers.logConcat("MAuth sign up, username=", userName, TAG);
        mUserManager.signUp(userName, registerCode, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if (result.getResultID().equals("000000")) {
                    MMLogUtils.i(TAG, "MAuth user registration successful, download certificate");
                    activity.runOnUiThread(() -> downloadCrt(userName, pinCode, context, callback));
                } else if (result.getResultID().equals("RS0047")) {
                    MMLogUtils.i(TAG, "MAuth user has registered, download certificate");
                    activity.runOnUiThread(() -> downloadCrt(userName, pinCode, context, callback));
                } else {
                    MMLogUtils.e(TAG, "MAuth user sign up failed, msg=" + result.getResultDesc() + ", resultID=" + result.getResultID());
                    String tipContent = result.getResultDesc();
                    if (isDescException(tipContent)) {
                        tipContent = context.getString(R.string.register_fail);
                    }
                    TextHelpers.logConcat("register, tipContent: ", tipContent, TAG);
                    callback.result(tipContent, -1);
                }
            }
        });
    }

    /**
     * On success, stores the PIN under MOTIONPTO_MAUTH_PIN_<user>, rewrites the PEM file, installs
     * it and reports the path with 0. Any other result reports "" with -1. The progress dialog is
     * dismissed on both paths.
     */
    public void updateCrt(String userName, String pinCode, Context context, CommonCallback callback) {
        TextHelpers.logConcat("MAuth update crt, userName: ", userName, TAG);
        mCertManager.updateCert(userName, pinCode, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                switch (result.getResultID()) {
                    case "000000":
                        MMLogUtils.i(TAG, "MAuth update cert successful");
                        String MAUTH_PIN = MOTIONPTO_MAUTH_PIN + "_" + userName;
                        SpUtils.getInstence().saveStr(MAUTH_PIN, pinCode);
                        String crtPath = context.getFilesDir() + "/" + userName + ".cer";
                        crtPath = writeCertToFile(userName, context, crtPath);
                        MauthCertWriteLocal.installMAuth(crtPath, userName, context);
                        callback.result(crtPath, 0);
                        DialogUtil.getInstence().cancelProgressDlg();
                        break;
                    default:
                        DialogUtil.getInstence().cancelProgressDlg();
                        MMLogUtils.e(TAG, "MAuth update cert failed, msg=" + result.getResultDesc() + ", resultID=" + result.getResultID());
                        callback.result("", -1);
                        break;
                }
            }
        });
    }

    /**
     * Verify user's inputted pin
     */
    public void verifyPin(Activity activity, String pinCode, String userName, CommonCallback callback) {
        // The lock check runs first. For a locked user, the unlock dialog flow takes over and this
        // call ends; the callback later receives MAUTH_CERT_LOCK_FLAG once the unlock and
        // reinstall succeed.
        TextHelpers.logConcat("verifyPin, username=", userName, TAG);
        if (unLockUser(activity, pinCode, callback, userName)) {
            DialogUtil.getInstence().cancelProgressDlg();
        } else {//校验pin。
            mCertManager.verifyPIN(userName, pinCode, new Result.ResultListener() {
                @Override
                public void handleResult(Result result) {
                    MMLogUtils.i(TAG, "verifyPin: resultDesc=" + result.getResultDesc()
                            + ", resultID=" + result.getResultID());
                    // Success reports the SDK description with 0.
                    if (result.getResultID().equals("000000")) {
                        callback.result(result.getResultDesc(), 0);
                    } else if (result.getResultID().equals("IE1045")) {
                        activity.runOnUiThread(() -> {
                            DialogUtils.getInstence().oneBtnDialog(activity, activity.getString(R.string.dialog_title_tip),
                                    activity.getString(R.string.mauth_tip_user_locked), "", new CommonCallback() {
                                        @Override
                                        public void result(String value, int code) {
                                            verifyPin(activity, pinCode, userName, callback);
                                        }
                                    });
                        });
                    } else {
                        // Other failures report -1 with the SDK text, or with the localized
                        // pin_error string when the text is technical.
                        String tipContent = result.getResultDesc();
                        TextHelpers.logConcat("verifyPin, tipContent: ", tipContent, TAG);
                        if (isDescException(tipContent)) {
                            tipContent = activity.getString(R.string.pin_error);
                        }
                        callback.result(tipContent, -1);
                    }
                }
            });
        }
    }

    public void scanLogin(String data, Context context) {
        // Returns silently, with no dialog, when initialization has not created the QR manager.
        if (mQRManager == null) return;
        mQRManager.qrLoginByCert(VpnManager.getInstance().getCurrentAccount().getUsername(), inputPin, data, 0, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                String message;
                String resultId = result.getResultID();
                // Message priority is: the success string for "000000", then a non-empty and
                // non-technical SDK description, then the generic login_error string.
                if (!TextUtils.isEmpty(resultId) && resultId.equals("000000")) {
                    message = context.getString(R.string.login_success);
                } else if (!TextUtils.isEmpty(result.getResultDesc()) && !isDescException(result.getResultDesc())) {
                    message = result.getResultDesc();
                } else {
                    //显示登录失败
                    message = context.getString(R.string.login_error);
                }
                DialogUtils.getInstence().oneBtnDialog(context, context.getString(R.string.dialog_title_tip), message, "", null);
            }
        });
    }

    /*
    解锁 mcert
     */
    private boolean unLockUser(Activity activity, String pinCode, CommonCallback callback, String userName) {
        // Returns true synchronously whenever the user is locked, while the unlock itself runs
        // later. So true means "handled by the unlock dialog", not "unlocked".
        MMLogUtils.i(TAG, "unLockUser, username=" + userName);
        // Also requires an initialized user manager, because isLocked is called without a null
        // check.
        SpaUtil.start();
        if (mUserManager.isLocked(userName)) {
            MMLogUtils.i(TAG, "unLockUser, " + userName + " is locked.");
            activity.runOnUiThread(() -> {
                DialogUtils.getInstence().editDialog(activity, activity.getString(R.string.get_unlock_code),
                        activity.getString(R.string.please_input_unlock_code), "", new CommonCallback() {
                            @Override
                            public void result(String unlockCode, int code) {
                                // An empty unlock code dismisses progress, shows a tip and ends
                                // the flow, so verifyPin's callback is never invoked on this path.
                                if (TextUtils.isEmpty(unlockCode)) {
                                    DialogUtil.getInstence().cancelProgressDlg();
                                    DialogUtils.getInstence().oneBtnDialog(activity, activity.getString(R.string.dialog_title_tip),
                                            activity.getString(R.string.please_input_unlock_code), "", null);
                                    return;
                                }
                                SpaUtil.start();
                                DialogUtil.getInstence().showProgressDlg(activity, activity.getString(R.string.unlocking));
                                // The unlock request runs on a new worker thread, and its result
                                // is posted back to the UI thread for dialogs and the toast.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        mUserManager.unLockUser(userName, unlockCode, new Result.ResultListener() {
                                            @Override
                                            public void handleResult(Result result) {
                                                activity.runOnUiThread(() -> {
                                                    if (result.getResultID().equals("000000")) {
                                                        // This key has no underscore and is written only by
                                                        // downloadCrt. If it is empty, the default PIN is
                                                        // used for the re-download.
                                                        String PINKey_CONSTANT = "MOTIONPRO_SAVE_PINCODE" + userName;
                                                        String pincode = SpUtils.getInstence().getStr(PINKey_CONSTANT);
                                                        if (TextUtils.isEmpty(pincode)) {
                                                            pincode = MAuthUtil.PINKEY_DEFAULT;
                                                        }
                                                        MMLogUtils.i(TAG, "unLockUser success downloadCrt");
                                                        // downloadCrt calls back only on success, so this
                                                        // block runs only after a new certificate is
                                                        // written. A failed download shows downloadCrt's own
                                                        // dialog and leaves the caller's callback uncalled.
                                                        downloadCrt(userName, pincode, activity, new CommonCallback() {
                                                            @Override
                                                            public void result(String crtPath, int code) {
                                                                MauthCertWriteLocal.installMAuth(crtPath, userName, activity);
                                                                DialogUtil.getInstence().cancelProgressDlg();
                                                                callback.result("", MAuthUtil.MAUTH_CERT_LOCK_FLAG);
                                                                Toast.makeText(activity, activity.getString(R.string.unloack_successed), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } else {
                                                        DialogUtil.getInstence().cancelProgressDlg();
                                                        String tipContent = result.getResultDesc();
                                                        if (isDescException(tipContent)) {
                                                            tipContent = activity.getString(R.string.unloack_failed);
                                                        }
                                                        MMLogUtils.i(TAG, "unLockUser, tipContent: " + tipContent);
                                                        DialogUtils.getInstence().oneBtnDialog(activity, activity.getString(R.string.dialog_title_tip),
                                                                tipContent, "", null);
                                                    }
                                                });

                                            }
                                        });
                                    }
                                }.start();

                            }
                        });
            });
            return true;
        }
        return false;
    }


    //将证书写到本地目录，供浏览器展示证书使用
    private String writeCertToFile(String userName, Context context, String crtPath) {
        // The SDK returns the certificate body, which is wrapped below in PEM header and footer
        // lines so the browser can display it.
        String cert = mCertManager.getCert(userName);
        File file = new File(crtPath);
        // Any old file is deleted first so that the path holds only the newly fetched certificate.
        if (file.exists()) {
            MMLogUtils.i(TAG, "writeCertToFile, cert file exists, delete it.");
            file.delete();
        }
        System.out.println(cert);
        cert = "-----BEGIN CERTIFICATE-----\n" +
                cert +
                "\n" +
                "-----END CERTIFICATE-----\n";
        FileWriter out = null;
        try {
            out = new FileWriter(crtPath);
            out.write(cert);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned whether or not the write succeeded, because an IOException is only
        // printed.
        return crtPath;
    }

    public void downloadCrt(String userName, String pinCode, Context context, CommonCallback callback) {
        // Requires initialization, because mCertManager is used without a null check. The callback
        // is invoked only on success, with the file path and 0. Failure shows a dialog and never
        // calls the callback, so callers cannot use it to detect errors.
        mCertManager.requestCert(userName, pinCode, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                String crtPath;
                String PINKey_CONSTANT;
                switch (result.getResultID()) {
                    case "000000":
                        MMLogUtils.i(TAG, "MAuth download cert successful");
                        // The PIN is saved under two keys: the MOTIONPTO_MAUTH_PIN_ key read by
                        // changePin, and the "MOTIONPRO_SAVE_PINCODE" key read by the unlock flow.
                        PINKey_CONSTANT = "MOTIONPTO_MAUTH_PIN_" + userName;
                        SpUtils.getInstence().saveStr(PINKey_CONSTANT, pinCode);
                        crtPath = context.getFilesDir() + "/" + userName + ".cer";
                        crtPath = writeCertToFile(userName, context, crtPath);
                        // The callback runs before the progress dialog is dismissed and before the
                        // second PIN key is written.
                        callback.result(crtPath, 0);
                        DialogUtil.getInstence().cancelProgressDlg();

                        SpUtils.getInstence().saveStr("MOTIONPRO_SAVE_PINCODE" + userName, pinCode);
                        break;
                    default:
                        // Progress is dismissed before the failure dialog is shown, so the two
                        // never overlap.
                        DialogUtil.getInstence().cancelProgressDlg();
                        MMLogUtils.e(TAG, "MAuth download cert failed, msg=" + result.getResultDesc() + ", resultID=" + result.getResultID());
                        String tipContent = result.getResultDesc();
                        if (isDescException(tipContent)) {
                            tipContent = context.getString(R.string.cert_download_failed);
                        }
                        MMLogUtils.i(TAG, "downloadCrt, tipContent: " + tipContent);
                        DialogUtils.getInstence().oneBtnDialog(context, context.getString(R.string.dialog_title_tip), tipContent, "", null);
                        break;
                }
            }
        });

    }

    public SignManager getSignManager() {
        return mSignManager;
    }

    /**
     * 根据username获取crt信息
     */
    public MAuthCrtInfoBean getCrtInfo(String userName) {
        // Returns null for an empty user name or before initialization. Otherwise it returns a new
        // bean filled from the certificate fields below.
        if (TextUtils.isEmpty(userName) || mCertManager == null) {
            return null;
        }
        mAuthCrtInfoBean = new MAuthCrtInfoBean();
        /**
         * 颁发该证书的CA的DN
         */
        mAuthCrtInfoBean.setMauth_issuer(mCertManager.getCertField(userName, 2));
        /**
         * 主体DN通用名
         */
        mAuthCrtInfoBean.setMauth_dn(mCertManager.getCertField(userName, 0));
        /**
         * 证书起用日期
         */
        mAuthCrtInfoBean.setMauth_start_time(mCertManager.getCertField(userName, 6));
        /**
         * 结束时间
         */
        mAuthCrtInfoBean.setMauth_end_time(mCertManager.getCertField(userName, 7));
        /**
         * 加密算法
         */
        mAuthCrtInfoBean.setMauth_algorithm(mCertManager.getCertField(userName, 8));
        return mAuthCrtInfoBean;
    }

    public void changePin(final String newPIN, final CommonCallback callback) {
        // The old PIN is whatever was last saved under the current account's MOTIONPTO_MAUTH_PIN_
        // key, so it must match the certificate's real PIN for the change to pass.
        final String keyPin = MOTIONPTO_MAUTH_PIN + "_" + VpnManager.getInstance().getCurrentAccount().getUsername();
        mCertManager.changePIN(VpnManager.getInstance().getCurrentAccount().getUsername(), SpUtils.getInstence().getStr(keyPin), newPIN, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                // On success the callback runs before the new PIN is saved, so code inside the
                // callback that reads the key immediately still sees the old PIN. On failure the
                // stored PIN is left unchanged.
                if (result.getResultID().equals("000000")) {
                    callback.result("", 0);
                    SpUtils.getInstence().saveStr(keyPin, newPIN);
                } else {
                    callback.result("", -1);
                }
            }
        });
    }

    /**
     * Returns the host and port that the last successful initImsSdk stored, in its original form
     * without IPv6 brackets.
     */
    public String getIphost() {
        return SpUtils.getInstence().getStr(MOTIONPTO_MSUTH_IPHOSR);
    }
}
