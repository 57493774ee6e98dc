package com.melterio.environment.check.utils;

import com.melterio.environment.check.callback.GetCertTypeCallback;

/**
 * 保存设备证书检测使用的回调。
 */
public class SetCertTypeCallback {
    public static GetCertTypeCallback callback;

    public static void setCallback(GetCertTypeCallback certTypeCallback) {
        callback = certTypeCallback;
    }
}
