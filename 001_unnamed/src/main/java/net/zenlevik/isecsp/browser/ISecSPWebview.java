/*
 * Shows a single web page, taken from the "load_url" intent extra, in a WebView with JavaScript,
 * zoom, DOM storage and cache-first loading turned on. onCreate shows a progress spinner, starts
 * the load and posts a delayed message. The chrome client sets pageLoaded at 100% progress. When
 * the message arrives, the handler reads that shared flag and either only logs, or swaps the
 * spinner for an error dialog that ends the activity.
 */
package net.zenlevik.isecsp.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.util.DialogUtil;

import unnamed.AppConstants;

/**
 * Shows the page passed in the "load_url" extra and closes with an error dialog
 * if the page has not finished loading after ten seconds.
 */
public class ISecSPWebview extends AppCompatActivity {
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private WebSettings settings;
    private boolean pageLoaded = false;
    /**
     * Handles the single message posted ten seconds after the load starts; pageLoaded is the only
     * state it reads.
     */
    private Handler loadTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (pageLoaded) {
                MMLogUtils.i(AppConstants.LOG_TAG, "ISecSPWebview handler, page load finish.");
            } else {
                MMLogUtils.i(AppConstants.LOG_TAG, "ISecSPWebview handler, show load error dialog.");
                // The spinner is dismissed before the error dialog opens; the dialog's one button
                // ends the activity.
                DialogUtil.getInstence().cancelProgressDlg();
                DialogUtils.getInstence().oneBtnDialog(ISecSPWebview.this, getString(R.string.dialog_title_tip),
                        getString(R.string.load_html_error), "", new CommonCallback() {
                            @Override
                            public void result(String data, int state) {
                                finish();
                            }
                        });
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Walks back through page history while any exists and leaves the activity only once the
        // WebView is at its first page.
        if (webView.canGoBack()) {
            webView.goBack();
            webView.removeAllViews();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isecsp_webview);
        DialogUtil.getInstence().showProgressDlg(this, "");
        webView = (WebView) findViewById(R.id.webView1);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back_w);
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the target here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the 100% step counts as loaded, so a page stuck at, say, 90% still gets the
                // timeout dialog.
                if (newProgress == 100) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "ISecSPWebview onProgressChanged, load page progress 100%");
                    pageLoaded = true;
                    DialogUtil.getInstence().cancelProgressDlg();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });

        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("load_url");
        webView.loadUrl(loadUrl);
        // Message code 0 matches the removeMessages(0) in onDestroy, which cancels this timeout if
        // the activity closes first.
        loadTimeoutHandler.sendEmptyMessageDelayed(0, 10000L);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    webView.removeAllViews();
                } else {
                    // With no history left this defers to onBackPressed, which checks canGoBack
                    // again and then falls through to the default back behaviour.
                    onBackPressed();
                }
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        MMLogUtils.i(AppConstants.LOG_TAG, "ISecSPWebview onDestroy()");
        if (webView != null) {
        	// An empty page is loaded and history cleared, then the view is detached from its
        	// parent and destroyed.
        	webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        	webView.clearHistory(); 

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Dropping the queued timeout stops the handler from opening a dialog for an activity that
        // is already gone.
        loadTimeoutHandler.removeMessages(0);
        loadTimeoutHandler = null;
        super.onDestroy();
    }
}
