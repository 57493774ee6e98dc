package unnamed;

import android.webkit.WebSettings;

/**
 * The settings every browser web view gets.
 */
public final class BrowserSettings {
    private static final BrowserSettings INSTANCE = new BrowserSettings();

    public static BrowserSettings getInstance() {
        return INSTANCE;
    }

    public void manageSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
    }
}
