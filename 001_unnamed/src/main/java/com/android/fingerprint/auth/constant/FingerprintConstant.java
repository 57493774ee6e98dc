/*
 * Integer status codes that the fingerprint login screen passes to its result callback, alongside
 * a message.
 */
package com.android.fingerprint.auth.constant;

public class FingerprintConstant {
    public static final int ERROR_CODE_DEVICE = 101;
    // 指纹识别传感器可用
    public static final int FINGERPRINT_SENSOR_ENABLE = 102;
    // 取消登录
    public static final int FINGERPRINT_CANCEL_LOGIN = 103;
    //点击返回按钮
    public static final int FINGERPRINT_CLICK_BACK = 104;
}
