package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * A short message bar shown at the top of the activity's window.
 */
public class TSnackbar {

    public static void showTSnack(String msg, Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(content, msg, Snackbar.LENGTH_SHORT);
        View bar = snackbar.getView();
        ViewGroup.LayoutParams lp = bar.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bar.setLayoutParams(lp);
        }
        snackbar.show();
    }
}
