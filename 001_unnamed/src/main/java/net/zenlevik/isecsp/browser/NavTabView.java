package net.zenlevik.isecsp.browser;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One tab card in NavTabScroller.
 */
public class NavTabView extends LinearLayout {

    public NavTabView(Context context) {
        super(context);
    }
}
