/*
 * Holds the current SandboxConfigBean in a static field. Setting it copies its flags into
 * AppConfig and AppFlags: switchX is enabled only when the bean asks for it and the Android major
 * version is below 14, and safeSubscript is mirrored into both config classes.
 */
package net.zenlevik.isecsp.util;

import android.os.Build;

import net.zenlevik.isecsp.bean.SandboxConfigBean;

import unnamed.AppConfig;
import unnamed.AppFlags;

public class SandboxConfigUtil {
    private static SandboxConfigBean sandboxConfigBean = new SandboxConfigBean();

    public static SandboxConfigBean getSandboxConfigBean() {
        return sandboxConfigBean;
    }

    public static void setSandboxConfigBean(SandboxConfigBean sandboxConfigBean) {
        SandboxConfigUtil.sandboxConfigBean = sandboxConfigBean;
        if (sandboxConfigBean.isSwitchX()) {
            //switchX is only enabled below Android 14
            AppConfig.switchXEnabled = 14 > Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
        } else {
            AppConfig.switchXEnabled = false;
        }
        AppConfig.safeSubscript = sandboxConfigBean.isSafeSubscript();
        AppFlags.safeSubscript =sandboxConfigBean.isSafeSubscript();
    }
}
