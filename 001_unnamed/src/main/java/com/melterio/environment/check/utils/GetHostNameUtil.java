package com.melterio.environment.check.utils;

import android.os.Build;

/**
 * 设备名称（型号）。
 */
public class GetHostNameUtil {
    private static final GetHostNameUtil INSTANCE = new GetHostNameUtil();

    public static GetHostNameUtil getInstance() {
        return INSTANCE;
    }

    public String getHostName() {
        return Build.MODEL;
    }
}
