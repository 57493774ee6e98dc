/*
 * Shows a saved page snapshot in a tab and switches the tab to normal browsing once a URL is
 * loaded. On construction and on restore, an AsyncTask queries the snapshot row by id from a
 * content provider off the main thread. On the main thread it then copies the title, URL, favicon,
 * background colour and creation date into the tab and asks the controller to restore it, closing
 * the tab if that throws. The live flag is set by loadUrl and cleared by reload when the base tab
 * has no content; it gates saving, resuming and child tabs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.common.utils.MMLogUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import net.zenlevik.isecsp.browser.provider.ArraySnapshotProvider;

/**
 * A tab that shows a saved snapshot until it loads a URL and becomes live.
 */
public class SnapshotTab extends BaseTab {

    /**
     * Stores the background colour on the tab and returns the stored value; the loader calls it
     * with the row's background column.
     */
    public static int setViewBackground(SnapshotTab tab, int background) {
        return tab.viewBackground = background;
    }

    public static class ViewStateLoader extends AsyncTask<Void, Void, Cursor> {

        private SnapshotTab tab;
        private ContentResolver resolver;
        private Context context;

        /**
         * The order of this array fixes the COL_ indices below, so changing one without the other
         * reads the wrong column.
         */
        public static final String[] PROJECTION = new String[] {
                "_id",
                "url",
                "title",
                "favicon",
                "view_state",
                "background",
                "date_created",
                "viewstate_path"
        };
        public static final int COL_ID = 0;
        public static final int COL_URL = 1;
        public static final int COL_TITLE = 2;
        public static final int COL_FAVICON = 3;
        public static final int COL_VIEW_STATE = 4;
        public static final int COL_BACKGROUND = 5;
        public static final int COL_DATE_CREATED = 6;
        public static final int COL_VIEWSTATE_PATH = 7;

        public ViewStateLoader(SnapshotTab tab, Context context) {
            super();
            this.tab = tab;
            resolver = context.getContentResolver();
            this.context = context;
        }

        /**
         * A non-empty path opens that file from the app's private file storage; otherwise the
         * state is read from the blob column in the row.
         */
        private InputStream openViewStateStream(Cursor cursor)
                throws FileNotFoundException {
            InputStream stream;
            String path = cursor.getString(COL_VIEWSTATE_PATH);
            if (!TextUtils.isEmpty(path)) {
                stream = context.openFileInput(path);
            } else {
                byte[] state = cursor.getBlob(COL_VIEW_STATE);
                stream = new ByteArrayInputStream(state);
            }
            return stream;
        }

        @Override
        public Cursor doInBackground(Void... params) {
            long id = SnapshotTab.snapshotIdOf(tab);
            Uri contentUri = ContentUris.withAppendedId(ArraySnapshotProvider.SnapshotColumns.URI, id);
            return resolver.query(contentUri, PROJECTION, null, null, null);
        }

        @Override
        public void onPostExecute(Cursor cursor) {
            try {
                // Only the first row is used, and an empty cursor leaves the tab unchanged without
                // closing it. Any exception while reading, including a null cursor, lands in the
                // catch below and closes the tab.
                if (cursor.moveToFirst()) {
                    tab.tabInfo.title = cursor.getString(COL_TITLE);
                    tab.tabInfo.url = cursor.getString(COL_URL);
                    byte[] data = cursor.getBlob(COL_FAVICON);
                    if (data != null) {
                        tab.tabInfo.favicon = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                    WebView web = tab.getWebView();
                    // The background is stored even when it is zero, but zero is not applied, so
                    // the view keeps its own colour; restoreView follows the same rule for a new
                    // WebView.
                    setViewBackground(tab, cursor.getInt(COL_BACKGROUND));
                    if (web != null && tab.viewBackground != 0) {
                        web.setBackgroundColor(tab.viewBackground);
                    }
                    setDateCreated(tab, cursor.getLong(COL_DATE_CREATED));
                    tab.controller.restoreTab(tab);
                }
            } catch (Exception e) {
                MMLogUtils.i(LOG_TAG, "Failed to load view state, closing tab, e: " + e.toString());
                tab.controller.closeTab(tab);
            } finally {
                if (cursor != null) cursor.close();
                // The loader is cleared whatever the outcome, so a later startLoading can run a
                // new query; without this, every later reload or restoreView would skip loading.
                setViewStateLoader(tab, null);
            }
        }
    }

    public static SnapshotTab.ViewStateLoader setViewStateLoader(SnapshotTab tab, SnapshotTab.ViewStateLoader loader) {
        return tab.viewStateLoader = loader;
    }

    private static final String LOG_TAG = "SnapshotTab";
    private SnapshotTab.ViewStateLoader viewStateLoader;
    private long snapshotId;
    private int viewBackground;
    private WebViewProvider viewHolder;
    private long dateCreated;

    // True once the tab has loaded a URL and no longer only shows the snapshot.
    private boolean live;

    public static long setDateCreated(SnapshotTab tab, long date) {
        return tab.dateCreated = date;
    }

    public SnapshotTab(WebViewController caller, long snapshotId) {
        super(caller, null, null);
        this.snapshotId = snapshotId;
        this.viewHolder = controller.getViewProvider();
        // The WebView is attached before loading starts, so onPostExecute can apply the background
        // to it.
        setWebView(viewHolder.getSecondaryWebView(false));
        startLoading();
    }

    @Override
    public ContentValues getSnapshotValues() {
        // Returns null while the tab only shows the snapshot, and defers to the base tab once a
        // URL has been loaded.
        if (live) {
            return super.getSnapshotValues();
        }
        return null;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public long getSnapshotId() {
        return snapshotId;
    }

    public void startLoading() {
        // At most one loader runs per tab, and its field is cleared when it finishes. A new task
        // is built each time because an AsyncTask instance can be executed only once.
        if (viewStateLoader == null) {
            viewStateLoader = new SnapshotTab.ViewStateLoader(this, context);
            viewStateLoader.execute();
        }
    }

    @Override
    public void reload() {
        // This calls the base hasContent rather than the override, so live alone does not count: a
        // tab without base content goes back to snapshot mode and queries the row again.
        if (super.hasContent()) {
            super.reload();
        } else {
            live = false;
            getWebView().stopLoading();
            startLoading();
        }
    }

    public static long snapshotIdOf(SnapshotTab tab) {
        return tab.snapshotId;
    }

    @Override
    public boolean isFresh() {
        return !live;
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // The first URL makes the tab live, and only reload without base content turns it back.
        if (!live) live = true;
        super.loadUrl(url, headers);
    }

    @Override
    public void resume() {
        if (live) super.resume();
    }

    @Override
    public void pause() {
        // Pausing is skipped once the WebView has been released; restoreView obtains a new one.
        if (getWebView() == null) {
            return;
        }
        super.pause();
    }

    @Override
    public void restoreView() {
        // When the WebView has been released, a new secondary one is fetched, a stored non-zero
        // background is applied, and the snapshot is reloaded before the base restore runs.
        if (getWebView() == null) {
            WebView webView = viewHolder.getSecondaryWebView(false);
            if (viewBackground != 0) {
                webView.setBackgroundColor(viewBackground);
            }
            setWebView(webView);
            startLoading();
        }
        super.restoreView();
    }

    @Override
    public void addChildTab(BaseTab child) {
        if (!live) {
            throw new IllegalStateException("Snapshot tabs cannot have child tabs!");
        }
        super.addChildTab(child);
    }

    @Override
    public boolean hasContent() {
        // Being live counts as having content even when the base tab has none yet.
        return super.hasContent() || live;
    }

    @Override
    public boolean canSave() {
        // Saving needs the tab to be live and the base tab's own condition to hold; saveState
        // likewise returns null until the tab is live.
        return live && super.canSave();
    }

    @Override
    public Bundle saveState() {
        if (live) {
            return super.saveState();
        } else {
            return null;
        }
    }
}
