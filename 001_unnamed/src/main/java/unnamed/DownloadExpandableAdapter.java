/*
 * Expandable cursor adapter for the downloads screen: the parent adapter receives the cursor and
 * its last_modified_timestamp column, and a DownloadRowHolder built from the same cursor draws the
 * child rows. getChildView reuses or creates a row, converts the group and child position into the
 * list's flat position, and lets the holder bind that position.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import net.zenlevik.isecsp.downloader.ui.DownloadList;

/**
 * Expandable cursor adapter for the download list.
 */
public class DownloadExpandableAdapter extends ExpandableCursorAdapter {

    private final DownloadRowHolder holder;
    private final DownloadList downloadList;

    public DownloadExpandableAdapter(final DownloadList downloadList, final Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so a wrong cursor fails at construction.
        super(downloadList, cursor, cursor
                .getColumnIndexOrThrow("last_modified_timestamp"));
        this.holder = new DownloadRowHolder(downloadList, cursor);
        this.downloadList = downloadList;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            final boolean isLastChild, final View convertView, final ViewGroup parent) {
        // A recycled view is reused only when it is a RelativeLayout; otherwise the holder creates
        // a new row.
        final View view = (convertView != null && convertView instanceof RelativeLayout) ?
                convertView : holder.newView();

        final boolean hasChild = isValidChild(groupPosition, childPosition);

        // An invalid position still returns a view, just unbound, so the list never receives null.
        if (!hasChild) {
            return view;
        }

        // Map the child to its position in the flat list
        final long packedPosition =
                ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        // The holder binds by flat position: with group 0 expanded with two children, group 1
        // child 0 is flat position 4 (group 0, its two children, group 1, then this child).
        final int flatListPosition = downloadList.getExpandableListView().getFlatListPosition(packedPosition);

        holder.bindView(view, flatListPosition);

        return view;
    }

}
