/*
 * Checks whether the running Android release matches a list of allowed OS entries parsed from a
 * settings string, and reports the outcome as a SecurityCheckTips. loadSettings must run before
 * isSdkCompatible or buildResult: it creates the parser, stores the verdict and, on failure, sets
 * the error text from the main and operating-system tips. The other four listener checks always
 * answer false.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public class SdkCompatibilityChecker implements SdkCheck.SdkCheckListener {

    private HostIntegrityParser settings;
    private boolean isCompatible = true;
    private String sdkSettingsText = "";

    @Override
    public boolean isOfflineMode() {
        return false;
    }

    @Override
    public boolean isPrivacyRestricted() {
        return false;
    }

    @Override
    public boolean isOptedOut() {
        return false;
    }

    @Override
    public boolean isTrialExpired() {
        return false;
    }

    public SecurityCheckTips buildResult() {
        SecurityCheckTips result = new SecurityCheckTips();
        result.setCsSuccess(isCompatible);
        result.setErrorContent(sdkSettingsText);
        return result;
    }

    public void loadSettings(String settingsText) {
        settings = new HostIntegrityParser();
        settings.parseSettings(settingsText);
        // sdkSettingsText is only written on failure; nothing here clears it.
        isCompatible = isSdkCompatible();
        if (!isCompatible) {
            sdkSettingsText = SecurityCheckTips.mainTip
                    + SecurityCheckTips.operatingSystemTip;
        }
    }

    /**
     * A list with no entry containing "android" passes. Otherwise each such entry has "android"
     * and ".x" removed, and its first dot-separated part is compared with the device's major
     * version. For example, "android10.x" becomes "10", which matches a device on "10" or "10.0.1"
     * but not "9". settings is only set by loadSettings, which must therefore run first.
     */
    @Override
    public boolean isSdkCompatible() {
        // Settings without any 'android' entry are treated as compatible
        if (settings.items.size() == 0)
            return true;

        boolean found = false;
        for (int i = 0; i < settings.items.size(); i++) {
            if (!TextUtils.isEmpty(settings.items.get(i)) && settings.items.get(i).contains("android")) {
                found = true;
                break;
            }
        }
        if (!found)
            return true;

        String os = Build.VERSION.RELEASE;
        String[] osParts = os.split("\\.");
        for (int i = 0; i < settings.items.size(); i++) {
            String item = settings.items.get(i);
            if (item.contains("android")) {
                String[] parts = item.replace("android", "").replaceAll("\\.x", "").split("\\.");
                if (parts.length > 0 && parts[0].equals(osParts[0])) {
                    return true;
                }
            }
        }
        return false;
    }
}
