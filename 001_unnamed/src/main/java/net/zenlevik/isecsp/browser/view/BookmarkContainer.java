package net.zenlevik.isecsp.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A bookmark thumbnail cell that can hold back layout requests while it is being rebound.
 */
public class BookmarkContainer extends RelativeLayout {
    private boolean ignoreRequestLayout;

    public BookmarkContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIgnoreRequestLayout(boolean ignore) {
        ignoreRequestLayout = ignore;
    }

    @Override
    public void requestLayout() {
        if (!ignoreRequestLayout) {
            super.requestLayout();
        }
    }
}
