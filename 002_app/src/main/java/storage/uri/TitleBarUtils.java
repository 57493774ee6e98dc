package storage.uri;

import com.tuyafeng.support.widget.TitleBar;

public class TitleBarUtils {

    public static void setTitle(TitleBar titleBar, int titleId) {
        titleBar.setTitle(titleBar.getContext().getString(titleId));
    }

    public static void setTitle(TitleBar titleBar, String title) {
        titleBar.setTitle(title);
    }
}
