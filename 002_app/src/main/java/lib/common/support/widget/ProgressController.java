package lib.common.support.widget;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Drives a horizontal progress bar: shown while work runs, hidden once it reaches 100.
 */
public class ProgressController {

    private final ProgressBar bar;

    public ProgressController(View bar) {
        this.bar = (ProgressBar) bar;
    }

    /** Shows the bar at the given progress; indeterminate while the work has no measure. */
    public void startProgress(int progress, boolean indeterminate) {
        bar.setIndeterminate(indeterminate);
        bar.setProgress(progress);
        bar.setVisibility(View.VISIBLE);
    }

    public void setProgress(int progress) {
        bar.setIndeterminate(false);
        bar.setProgress(progress);
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
