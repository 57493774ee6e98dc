package com.melterio.environment.check.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 本机 IPv4 地址（第一个非回环接口的地址），没有时返回空串。
 */
public class GetIpUtil {
    private static final GetIpUtil INSTANCE = new GetIpUtil();

    public static GetIpUtil getInstance() {
        return INSTANCE;
    }

    public String getIp(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
