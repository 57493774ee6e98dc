package lib.kit.ui.snackbar;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar with one action that undoes what the message reports.
 */
public class UndoBar {

    private final Snackbar snackbar;

    public UndoBar(Activity activity, String message, String action, Runnable undo) {
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                Snackbar.LENGTH_LONG).setAction(action, v -> undo.run());
    }

    public void show() {
        snackbar.show();
    }
}
