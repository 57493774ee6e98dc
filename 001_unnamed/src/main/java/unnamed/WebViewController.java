package unnamed;

import android.content.Context;

/**
 * What a browser tab needs from the browser that hosts it.
 */
public interface WebViewController {
    Context getContext();

    WebViewProvider getViewProvider();

    void restoreTab(BaseTab tab);

    void closeTab(BaseTab tab);
}
