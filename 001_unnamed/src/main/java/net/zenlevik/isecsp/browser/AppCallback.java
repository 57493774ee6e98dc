/*
 * Sandbox application callback that holds the copy and screenshot blocking flags shared by
 * ActivityWatcher and ClipboardGuard. Once a hosted application is created, it hooks a clipboard
 * listener and an activity lifecycle listener onto it, both pointing back to this instance. Both
 * flags start false.
 */
package net.zenlevik.isecsp.browser;

import android.app.Application;
import android.content.ClipboardManager;

import com.fvbox.lib.abs.ApplicationCallback;

import org.jetbrains.annotations.NotNull;

public class AppCallback implements ApplicationCallback {
    public final ArrayMobileApp app;
    private boolean copyBlocked;
    private boolean screenshotBlocked;

    public AppCallback(ArrayMobileApp app) {
        this.app = app;
        this.copyBlocked = false;
        this.screenshotBlocked = false;
    }

    /**
     * Installs a ClipboardGuard on the application's clipboard and an ActivityWatcher for its
     * activities. Both share this instance, so a flag set by one is seen by the other.
     */
    @Override
    public void afterCreatedApplication(@NotNull Application application, @NotNull String version, @NotNull String data, int versionCode) {
        ClipboardManager clipboardManager = (ClipboardManager) application.getSystemService("clipboard");
        clipboardManager.addPrimaryClipChangedListener(new ClipboardGuard(this, clipboardManager));
        application.registerActivityLifecycleCallbacks(new ActivityWatcher(this));
    }

    @Override
    public void beforeCreateApplication(@NotNull String version, @NotNull String data, int versionCode) {
    }

    public static boolean isCopyBlocked(AppCallback callback) {
        return callback.copyBlocked;
    }

    /**
     * Returns the value just stored, not the previous value.
     */
    public static boolean setCopyBlocked(AppCallback callback, boolean blocked) {
        callback.copyBlocked = blocked;
        return blocked;
    }

    public static boolean isScreenshotBlocked(AppCallback callback) {
        return callback.screenshotBlocked;
    }

    public static boolean setScreenshotBlocked(AppCallback callback, boolean blocked) {
        callback.screenshotBlocked = blocked;
        return blocked;
    }
}
