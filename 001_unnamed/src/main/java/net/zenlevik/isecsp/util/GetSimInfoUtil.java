package net.zenlevik.isecsp.util;

import android.text.TextUtils;

import net.zenlevik.isecsp.bean.SimInfoDevBean;
import net.zenlevik.vpn.NativeLib;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SIM (SKF) security devices through the natives: devices, their apps and the apps'
 * containers. The natives return a name list as one string.
 */
public class GetSimInfoUtil {

    private static final String NAME_SEPARATORS = "[;,\\n\\u0000]+";

    /** Every device with its apps; empty when no device is present. */
    public static List<SimInfoDevBean> getSimInfo() {
        List<SimInfoDevBean> list = new ArrayList<>();
        for (String devName : split(NativeLib.simEnumDev())) {
            SimInfoDevBean bean = new SimInfoDevBean();
            bean.setDevName(devName);
            bean.setApps(getAppsFromDevName(devName));
            list.add(bean);
        }
        return list;
    }

    public static List<String> getAppsFromDevName(String devName) {
        if (TextUtils.isEmpty(devName)) {
            return new ArrayList<>();
        }
        return split(NativeLib.simEnumApp(devName));
    }

    /** The containers of appName; the device must be the one the app was listed from. */
    public static List<String> getContainersFromAppName(String devName, String appName) {
        if (TextUtils.isEmpty(devName) || TextUtils.isEmpty(appName)) {
            return new ArrayList<>();
        }
        return split(NativeLib.simEnumContainer(appName));
    }

    private static List<String> split(String names) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(names)) {
            return list;
        }
        for (String name : names.split(NAME_SEPARATORS)) {
            if (!name.trim().isEmpty()) {
                list.add(name.trim());
            }
        }
        return list;
    }
}
