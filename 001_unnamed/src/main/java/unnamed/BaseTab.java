package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One browser tab: its web view, what it shows (tabInfo), its child tabs and its saved state.
 */
public class BaseTab {

    public static class TabInfo {
        public String url;
        public String title;
        public Bitmap favicon;
    }

    public final TabInfo tabInfo = new TabInfo();
    protected final WebViewController controller;
    protected final Context context;
    private final List<BaseTab> children = new ArrayList<>();
    private WebView webView;
    private Bundle savedState;
    private SslError sslError;
    private AccountLoginHandler loginHandler;

    public BaseTab(WebViewController controller, WebView webView, Bundle state) {
        this.controller = controller;
        this.context = controller.getContext();
        this.savedState = state;
        if (state != null) {
            tabInfo.url = state.getString("url");
            tabInfo.title = state.getString("title");
        }
        setWebView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Attaches the view; its page start, finish and SSL errors update this tab. */
    public void setWebView(WebView view) {
        webView = view;
        if (view == null) {
            return;
        }
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                tabInfo.url = url;
                tabInfo.favicon = favicon;
                sslError = null;
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                tabInfo.title = v.getTitle();
            }

            @Override
            public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
                sslError = error;
                handler.cancel();
            }
        });
    }

    public String getUrl() {
        return tabInfo.url;
    }

    public String getTitle() {
        return tabInfo.title;
    }

    public SslError getSslError() {
        return sslError;
    }

    /** The auto-login offered for the current page, or null when there is none. */
    public AccountLoginHandler getLoginHandler() {
        return loginHandler;
    }

    public boolean hasContent() {
        return webView != null && webView.getUrl() != null;
    }

    public boolean isFresh() {
        return tabInfo.url == null;
    }

    public boolean canSave() {
        return webView != null && tabInfo.url != null;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        tabInfo.url = url;
        if (webView != null) {
            webView.loadUrl(url, headers);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /** Puts the saved page state back into the current web view, once. */
    public void restoreView() {
        if (webView != null && savedState != null) {
            webView.restoreState(savedState);
            savedState = null;
        }
    }

    public void addChildTab(BaseTab child) {
        children.add(child);
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        if (webView != null) {
            webView.saveState(state);
        }
        state.putString("url", tabInfo.url);
        state.putString("title", tabInfo.title);
        return state;
    }

    /** The row a snapshot of this tab is saved as. */
    public ContentValues getSnapshotValues() {
        ContentValues values = new ContentValues();
        values.put("url", tabInfo.url);
        values.put("title", tabInfo.title);
        values.put("date_created", System.currentTimeMillis());
        if (tabInfo.favicon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            tabInfo.favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
            values.put("favicon", out.toByteArray());
        }
        return values;
    }
}
