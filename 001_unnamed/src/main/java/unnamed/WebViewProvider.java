package unnamed;

import android.webkit.WebView;

/**
 * Supplies the web views of browser tabs.
 */
public interface WebViewProvider {
    WebView getPrimaryWebView(boolean isPrivateBrowsingEnabled);

    WebView getSecondaryWebView(boolean isPrivateBrowsingEnabled);
}
