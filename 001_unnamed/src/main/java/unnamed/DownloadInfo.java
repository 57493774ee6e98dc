package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One row of the download provider. start() fetches its URL into the app's files on a thread of
 * its own, writes the progress back into the row and tells DownloadQueue when it is done. A row
 * deleted meanwhile (a cancel) stops the fetch.
 */
public class DownloadInfo {
    private static final String TAG = "DownloadInfo";

    public long id;
    public String uri;
    public String title;
    public String description;
    public String groupKey;
    public String localPath;
    public int hasLocalFile;
    public int status;
    public int visibility;
    public int destination;
    public long lastMod;
    public long totalBytes;
    public long currentBytes;
    private final Context context;

    public DownloadInfo(Context context) {
        this.context = context;
    }

    public void start() {
        new Thread(() -> {
            try {
                fetch();
            } finally {
                DownloadQueue.getInstance().onTaskFinished(id);
            }
        }, "DownloadThread-" + id).start();
    }

    private void fetch() {
        ContentResolver resolver = context.getContentResolver();
        Uri row = ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, id);
        File file = new File(new File(context.getFilesDir(), "downloads"), id + ".apk");
        int finalStatus;
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            try {
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    finalStatus = code >= 400 && code < 600 ? code : DownloadStatusUtil.Status.STATUS_HTTP_DATA_ERROR;
                } else {
                    if (conn.getContentLength() > 0) totalBytes = conn.getContentLength();
                    currentBytes = 0;
                    ContentValues values = new ContentValues();
                    values.put(DownloadStatusUtil.Status.COLUMN_STATUS, DownloadStatusUtil.Status.STATUS_RUNNING);
                    values.put(DownloadStatusUtil.Status.COLUMN_TOTAL_BYTES, totalBytes);
                    values.put(DownloadStatusUtil.Status.COLUMN_DATA, file.getPath());
                    if (!writeRow(resolver, row, values)) return;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long lastUpdate = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            currentBytes += n;
                            long now = SystemClock.elapsedRealtime();
                            if (now - lastUpdate >= 500) {
                                lastUpdate = now;
                                values = new ContentValues();
                                values.put(DownloadStatusUtil.Status.COLUMN_CURRENT_BYTES, currentBytes);
                                if (!writeRow(resolver, row, values)) {
                                    file.delete();
                                    return;
                                }
                            }
                        }
                    }
                    finalStatus = DownloadStatusUtil.Status.STATUS_SUCCESS;
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            MMLogUtils.e(TAG, "download " + id + " failed: " + e.getMessage());
            finalStatus = DownloadStatusUtil.Status.STATUS_HTTP_DATA_ERROR;
        }
        ContentValues values = new ContentValues();
        values.put(DownloadStatusUtil.Status.COLUMN_STATUS, finalStatus);
        values.put(DownloadStatusUtil.Status.COLUMN_CURRENT_BYTES, currentBytes);
        if (finalStatus == DownloadStatusUtil.Status.STATUS_SUCCESS) {
            values.put(DownloadStatusUtil.Status.COLUMN_TOTAL_BYTES, currentBytes);
        }
        writeRow(resolver, row, values);
    }

    /** False when the row is gone, i.e. the download was cancelled. */
    private boolean writeRow(ContentResolver resolver, Uri row, ContentValues values) {
        values.put(DownloadStatusUtil.Status.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        return resolver.update(row, values, null, null) > 0;
    }

    /** Reads download rows from a provider cursor positioned on the row to read. */
    public static class DownloadInfoReader {
        private final ContentResolver resolver;
        private final Cursor cursor;

        public DownloadInfoReader(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        public DownloadInfo newDownloadInfo(Context context, VpnServiceHost systemFacade) {
            DownloadInfo info = new DownloadInfo(context);
            updateFromDatabase(info);
            return info;
        }

        public void updateFromDatabase(DownloadInfo info) {
            info.id = getLong("_id");
            info.uri = getString(DownloadStatusUtil.Status.COLUMN_URI);
            info.title = getString(DownloadStatusUtil.Status.COLUMN_TITLE);
            info.description = getString(DownloadStatusUtil.Status.COLUMN_DESCRIPTION);
            info.groupKey = getString(DownloadStatusUtil.Status.COLUMN_GROUP_KEY);
            info.localPath = getString(DownloadStatusUtil.Status.COLUMN_DATA);
            info.hasLocalFile = info.localPath != null && new File(info.localPath).exists() ? 1 : 0;
            info.status = (int) getLong(DownloadStatusUtil.Status.COLUMN_STATUS);
            info.visibility = (int) getLong(DownloadStatusUtil.Status.COLUMN_VISIBILITY);
            info.destination = (int) getLong(DownloadStatusUtil.Status.COLUMN_DESTINATION);
            info.lastMod = getLong(DownloadStatusUtil.Status.COLUMN_LAST_MODIFICATION);
            info.totalBytes = getLong(DownloadStatusUtil.Status.COLUMN_TOTAL_BYTES);
            info.currentBytes = getLong(DownloadStatusUtil.Status.COLUMN_CURRENT_BYTES);
        }

        private String getString(String column) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }

        private long getLong(String column) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(column));
        }
    }
}
