package net.zenlevik.isecsp.browser;

import android.view.MotionEvent;
import android.view.View;

/** Swallows all touch events of the view it is attached to. */
public class TouchBlocker implements View.OnTouchListener {
    private final ActivityWatcher watcher;

    public TouchBlocker(ActivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so the view's own click and scroll handling never
        // runs.
        return true;
    }
}
