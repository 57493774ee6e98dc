package unnamed;

import android.content.Context;

/**
 * The title-bar behaviour that ToolbarScrollListener drives while the page scrolls.
 */
public interface BrowserUi {
    Context getContext();

    void onScrollToTop();

    boolean isTitleBarShowing();

    void scheduleHideTitleBar(long delayMs);

    void onTitleBarGestureEnd();

    void showTitleBar();
}
