/*
 * Scroll view that passes every scroll-position change to one optional listener after the base
 * class has handled it. The listener is a public field, so it can be set by the setter or
 * directly, and each new value replaces the one before.
 */
package net.zenlevik.isecsp.portal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

@SuppressWarnings("ALL")
public class ArrayScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        /**
         * Receives the new horizontal and vertical scroll offsets, then the previous ones.
         */
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

    public ArrayScrollView(Context context) {
        super(context);
    }

    public ArrayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollChangedListener listener;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, only the base handling runs.
        if (listener != null) {
            listener.onScrolled(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

}
