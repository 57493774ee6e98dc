package lib.kit.ui.util;

import android.view.View;

public class ViewUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
