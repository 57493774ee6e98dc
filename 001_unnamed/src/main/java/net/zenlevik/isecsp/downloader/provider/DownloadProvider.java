package net.zenlevik.isecsp.downloader.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import unnamed.DownloadStatusUtil;

/**
 * The bundled download provider: one table of download rows behind DownloadStatusUtil's
 * CONTENT_URI. A new row is handed to DownloadService, which queues its fetch.
 */
public class DownloadProvider extends ContentProvider {
    private static final String TABLE = "downloads";
    private static final int MY_DOWNLOADS = 1;
    private static final int MY_DOWNLOADS_ID = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteOpenHelper dbHelper;

    static {
        uriMatcher.addURI(DownloadStatusUtil.Status.AUTHORITY, "my_downloads", MY_DOWNLOADS);
        uriMatcher.addURI(DownloadStatusUtil.Status.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, package_name TEXT, "
                    + "title TEXT, description TEXT, status INTEGER DEFAULT 190, visibility INTEGER DEFAULT 1, "
                    + "_data TEXT, destination INTEGER DEFAULT 0, lastmod INTEGER, group_key TEXT, "
                    + "total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0, "
                    + "is_visible_in_downloads_ui INTEGER DEFAULT 1)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        unnamed.DownloadStore.getInstance().attach(dbHelper);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MY_DOWNLOADS:
                return "vnd.android.cursor.dir/download";
            case MY_DOWNLOADS_ID:
                return "vnd.android.cursor.item/download";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** The selection narrowed to the row of an item URI; the id goes in as a parameter. */
    private String where(Uri uri, String selection) {
        if (uriMatcher.match(uri) == MY_DOWNLOADS_ID) {
            return DatabaseUtils.concatenateWhere(selection, "_id = ?");
        }
        if (uriMatcher.match(uri) != MY_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return selection;
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) == MY_DOWNLOADS_ID) {
            return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != MY_DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        ContentValues row = new ContentValues(values);
        row.put(DownloadStatusUtil.Status.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, row);
        if (id < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        DownloadService.startPending(getContext());
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
                whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
