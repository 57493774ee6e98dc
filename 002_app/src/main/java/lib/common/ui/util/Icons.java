package lib.common.ui.util;

import android.view.View;

/**
 * Ids of the title bar actions shared across screens.
 */
public class Icons {

    private static int refresh;

    public static synchronized int refresh() {
        if (refresh == 0) {
            refresh = View.generateViewId();
        }
        return refresh;
    }
}
