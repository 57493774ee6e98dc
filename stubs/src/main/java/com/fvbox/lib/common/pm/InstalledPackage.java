// Stand-in for the FVBox sandbox engine's installed-app entry (com.fvbox.lib.common.pm.InstalledPackage).
package com.fvbox.lib.common.pm;

import android.content.pm.ApplicationInfo;

public class InstalledPackage {
    private final String packageName;
    private final ApplicationInfo application;

    public InstalledPackage(String packageName, ApplicationInfo application) {
        this.packageName = packageName;
        this.application = application;
    }

    public String getPackageName() {
        return packageName;
    }

    public ApplicationInfo getApplication() {
        return application;
    }
}
