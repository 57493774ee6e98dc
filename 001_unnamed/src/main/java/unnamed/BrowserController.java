package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The browser as seen by its dialogs and state recovery.
 */
public interface BrowserController {

    interface TabManager {
        BaseTab findTab(WebView webView);
    }

    Context getContext();

    WebView getCurrentWebView();

    TabManager getTabManager();

    void onAuthCanceled(BaseTab tab);

    Bundle createSaveState();

    void startWithState(Bundle state, Intent intent);
}
