/*
 * Builds the list of installed apps to show on the desktop by filtering the device's package list
 * against the sandbox configuration. Each call to loadDesktopApps replaces the shared static list
 * and walks every installed application once. It keeps only non-system apps that FCore does not
 * report as installed, that are outside a fixed exclusion set, and that the config grants a
 * non-zero permission. Apps whose code does not fit the device ABI are dropped, except one package
 * that is kept and flagged instead. The method is synchronized, so two calls never rebuild the
 * static list at the same time.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;
import com.fvbox.lib.FCore;
import com.fvbox.lib.utils.AbiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.AppInfo;
import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.util.SandboxConfigUtil;

/**
 * 获取桌面应用
 */
public class DesktopAppsLoader {

    public static final String TAG = "GetDesktopApps";

    /**
     * Reassigned to a new list on each call, so a later call replaces the field while earlier
     * callers keep the list they were given.
     */
    private static List<AppInfo> desktopApps;

    /**
     * 获取桌面APP列表
     */
    public synchronized static List<AppInfo> loadDesktopApps(Context context) {
        desktopApps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> packagesInfo = packageManager.getInstalledApplications(0);
        List<SandboxConfigBean.AppDto> pkgNames = SandboxConfigUtil.getSandboxConfigBean().getApplications();

        for (int i = 0; i < packagesInfo.size(); i++) {

            // ABI check on the APK path; its result feeds both the special case below and the
            // final filter.
            boolean isSupport = AbiUtils.isSupport(new File(packagesInfo.get(i).sourceDir));
            boolean isSuSystem = true;
            // For this one package an unsupported ABI clears isSuSystem, which lets it pass the
            // ABI filter further down and is recorded on the AppInfo.
            if (packagesInfo.get(i).packageName.equals("com.sohu.mail.client.cordova") && !isSupport) {
                isSuSystem = false;
            }

            // Only non-system apps qualify, and a fixed set of four package names is always left
            // out.
            if ((packagesInfo.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !FCore.get().isInstalled(packagesInfo.get(i).packageName, 0)
                    && !packagesInfo.get(i).packageName.equals("cn.lunkr.android")
                    && !packagesInfo.get(i).packageName.equals("com.corp21cn.mail189")
                    && !packagesInfo.get(i).packageName.equals("com.alibaba.cloudmail")
                    && !packagesInfo.get(i).packageName.equals("com.microsoft.office.outlook")) {

                boolean isInAppList = false;

                // An app is listed only if some config entry has a non-empty name equal to its
                // package and a non-zero permission; a null config list lists nothing here.
                if (pkgNames != null) {
                    for (int j = 0; j < pkgNames.size(); j++) {
                        if (!TextUtils.isEmpty(pkgNames.get(j).getName())) {
                            if (pkgNames.get(j).getName().equals(packagesInfo.get(i).packageName)
                                    && pkgNames.get(j).getPermission() != 0) {
                                isInAppList = true;
                            }
                        }
                    }
                }

                // V1.0 Build APP adds RD support
                if (SandboxConfigUtil.getSandboxConfigBean().getVersion() == 1) {
                    // Config version 1 also lists these two packages, even without a config entry.
                    if (packagesInfo.get(i).packageName.equals("com.microsoft.rdc.android")
                            || packagesInfo.get(i).packageName.equals("com.microsoft.rdc.androidx")
                    ) {
                        isInAppList = true;
                        MMLogUtils.i(TAG, "Sandbox 1.0 version, the application list interface displays RD applications by default.");
                    }
                }

                if (!isInAppList) {
                    continue;
                } else {
                    // 不支持当前ABI的应用不显示在应用列表中
                    if (!isSupport && isSuSystem) {
                        continue;
                    }
                }
                AppInfo appInfo1 = new AppInfo();
                appInfo1.setIcon(packagesInfo.get(i).loadIcon(packageManager));
                appInfo1.setName(packagesInfo.get(i).loadLabel(packageManager).toString());
                appInfo1.setPackageName(packagesInfo.get(i).packageName);
                appInfo1.setSuSystem(isSuSystem);
                desktopApps.add(appInfo1);
            }
        }
        return desktopApps;
    }
}
