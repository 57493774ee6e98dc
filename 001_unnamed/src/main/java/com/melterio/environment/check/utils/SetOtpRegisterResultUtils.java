package com.melterio.environment.check.utils;

/**
 * OTP 检测开关与注册状态，环境检测结果（EnvCheckResultBean.getResultStr）读取。
 */
public class SetOtpRegisterResultUtils {
    public static boolean isCheckOTP = false;
    public static int registerOtpStatus = 0;
}
