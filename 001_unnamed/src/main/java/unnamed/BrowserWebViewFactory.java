/*
 * Builds BrowserWebView instances for WebViewProvider and gives each one the same view and
 * settings setup. The primary and secondary getters both create a fresh view through newWebView
 * with the platform webViewStyle and then run configure. configure ends by handing the view's
 * settings to BrowserSettings.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import net.zenlevik.isecsp.browser.BrowserWebView;

public class BrowserWebViewFactory implements WebViewProvider {
    private final Context context;

    public BrowserWebViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public WebView getPrimaryWebView(boolean isPrivateBrowsingEnabled) {
        // Delegates, so primary and secondary views are built identically and each call returns a
        // new instance.
        return getSecondaryWebView(isPrivateBrowsingEnabled);
    }

    @Override
    public WebView getSecondaryWebView(boolean isPrivateBrowsingEnabled) {
        final WebView webview = newWebView(null, android.R.attr.webViewStyle, isPrivateBrowsingEnabled);
        configure(webview);
        return webview;
    }

    public void configure(WebView w) {
        w.setScrollbarFadingEnabled(true);
        w.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        w.setMapTrackballToArrowKeys(false);  // use trackball directly

        w.getSettings().setBuiltInZoomControls(true);
        final PackageManager pm = context.getPackageManager();
        // On-screen zoom controls are only shown without multitouch support.
        final boolean supportsMultiTouch =
                pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                        || pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        w.getSettings().setDisplayZoomControls(!supportsMultiTouch);

        // Runs after the zoom setup, so any value BrowserSettings writes to those same settings is
        // the one that takes effect.
        BrowserSettings.getInstance()
                .manageSettings(w.getSettings());
    }

    /**
     * Uses the factory's context, and attrs may be null, as in getSecondaryWebView.
     */
    public WebView newWebView(AttributeSet attrs, int defStyle, boolean isPrivateBrowsingEnabled) {
        return new BrowserWebView(context, attrs, defStyle, isPrivateBrowsingEnabled);
    }
}
