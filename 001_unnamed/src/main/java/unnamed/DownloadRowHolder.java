package unnamed;

import android.app.DownloadManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenlevik.isecsp.downloader.ui.DownloadList;

/**
 * Builds and fills the rows of the download list from the downloads cursor (title and status).
 */
public class DownloadRowHolder {
    private final DownloadList downloadList;
    private final Cursor cursor;

    public DownloadRowHolder(DownloadList downloadList, Cursor cursor) {
        this.downloadList = downloadList;
        this.cursor = cursor;
    }

    public View newView() {
        RelativeLayout row = new RelativeLayout(downloadList);
        TextView text = new TextView(downloadList);
        text.setId(android.R.id.text1);
        row.addView(text);
        return row;
    }

    /** Shows the download at this position of the displayed (flat) list, which counts day headers. */
    public void bindView(View view, int position) {
        long packed = downloadList.getExpandableListView().getExpandableListPosition(position);
        int row = (Integer) downloadList.getExpandableListAdapter().getChild(
                ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
        if (!cursor.moveToPosition(row)) {
            return;
        }
        String title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        ((TextView) view.findViewById(android.R.id.text1)).setText(title + " (" + status + ")");
    }
}
