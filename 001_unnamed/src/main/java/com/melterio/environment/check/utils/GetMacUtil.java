package com.melterio.environment.check.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 无线网卡（wlan0）的 MAC 地址，取不到时返回 02:00:00:00:00:00。
 */
public class GetMacUtil {
    private static final GetMacUtil INSTANCE = new GetMacUtil();

    public static GetMacUtil getInstance() {
        return INSTANCE;
    }

    public String getNewMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
