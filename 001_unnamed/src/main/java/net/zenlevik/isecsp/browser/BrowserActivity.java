package net.zenlevik.isecsp.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开 BookmarkSearch 转发过来的地址（intent 的 data，或 "url" 参数）。
 */
public class BrowserActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Intent intent = getIntent();
        String url = intent.getDataString() != null ? intent.getDataString() : intent.getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
