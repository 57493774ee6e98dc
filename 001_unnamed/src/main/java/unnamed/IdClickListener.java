package unnamed;

import android.view.View;

/**
 * Click listener that forwards each click to a callback together with the source id
 * it was created with.
 */
public final class IdClickListener implements android.view.View.OnClickListener {

    public final ClickCallback listener;
    public final int sourceId;


    public IdClickListener(ClickCallback listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    /**
     * Hands over the fixed sourceId with the view, so one callback can serve many views and tell
     * them apart. A null listener fails here on the first click.
     */
    @Override
    public void onClick(final View v) {
        listener.onItemClick(sourceId, v);
    }

    /**
     * Receives the clicks forwarded by {@link IdClickListener}.
     */
    public interface ClickCallback {

        /**
         * Handles a forwarded click.
         *
         * @param sourceId the id the listener was created with
         * @param view     the clicked view
         */
        void onItemClick(int sourceId, View view);
    }
}
