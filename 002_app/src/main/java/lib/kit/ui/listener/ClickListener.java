package lib.kit.ui.listener;

import android.view.View;

/**
 * A click listener whose subclasses implement onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
