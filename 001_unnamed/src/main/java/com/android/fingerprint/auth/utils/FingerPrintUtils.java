/*
 * Runs the Android 6.0 fingerprint check. It verifies the sensor, a secure lock screen and
 * enrolled fingerprints in that order, reports the first missing one through the matching listener
 * method and stops there. When all three pass, it reports start, obtains a CryptoObject from
 * CryptoObjectCreator and forwards each FingerprintManager callback unchanged to the listener. The
 * cancellation signal of the latest call lives in a static field so that cancel can stop it from
 * anywhere.
 */
package com.android.fingerprint.auth.utils;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹验证
 */

public class FingerPrintUtils {

    /**
     * Replaced by every call that passes the checks, so cancel only reaches the most recent
     * authentication; it stays null until the first such call.
     */
    public static CancellationSignal cancellationSignal;

    /**
     * android6.0以上验证指纹
     */
    @TargetApi(23)
    public static void callFingerPrint(Context context, final OnCallBackListener listener){
        // A null listener is allowed; every notification is guarded.
        if (!isSensorAvialable(context)){
            if(listener != null){
                listener.onSupportFailed();
            }
            return;
        }

        final FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The lock-screen check comes before enrollment, so a device lacking both reports only
        // onInsecurity.
        if (!keyguardManager.isKeyguardSecure()){
            if(listener != null){
                listener.onInsecurity();
            }
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()){
            if(listener != null){
                listener.onEnrollFailed();
            }
            return;
        }
        // Start is reported before the crypto object exists, so it always precedes any result.
        if(listener != null){
            listener.onAuthenticationStart();
        }
        // A fresh signal for each call; the previous one is overwritten, not cancelled.
        cancellationSignal = new CancellationSignal();
        try {
            // Authentication begins only when the creator hands over a CryptoObject through
            // onDataPrepared.
            new CryptoObjectCreator(new CryptoObjectCreator.ICryptoObjectCreateListener() {
                @Override
                public void onDataPrepared(FingerprintManager.CryptoObject cryptoObject) {
                    // Passes flags 0 and no handler.
                    fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            if (listener != null) {
                                listener.onAuthenticationError(errMsgId, errString);
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            if (listener != null) {
                                listener.onAuthenticationFailed();
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            if (listener != null) {
                                listener.onAuthenticationHelp(helpMsgId, helpString);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            if (listener != null) {
                                listener.onAuthenticationSucceeded(result);
                            }
                        }

                    }, null);
                }
            });
        } catch (Exception e) {
            // Failures building the creator are only printed; by then the listener has already
            // received onAuthenticationStart and gets nothing further.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first call that passes the checks; afterwards it cancels the latest
     * signal, and the framework answers with onAuthenticationError.
     */
    public static void cancel(){
        if(cancellationSignal != null){
            cancellationSignal.cancel();
        }
    }

    /**
     * 请实现此接口 在回调函数里执行实际操作
     */
    public interface OnCallBackListener {
        void onAuthenticationStart(); // 开始指纹验证

        /**
         * These four methods relay the matching FingerprintManager callbacks one to one; the other
         * four are raised by callFingerPrint's own checks.
         */
        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);

        void onAuthenticationFailed();

        void onSupportFailed(); // 不支持指纹验证

        void onInsecurity(); // 未设置锁屏密码

        void onEnrollFailed(); // 未设置指纹
    }

    /**
     * 检查传感器
     */
    public static boolean isSensorAvialable(Context context) {
        // A null manager counts as no sensor, as does hardware that is not detected.
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }
}
