package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app store's side of the download provider: one download row per app package, the install
 * and uninstall of those apps, and the AppStoreDownloadService that mirrors the rows.
 */
public class AppInfoDb {
    private static final String FILE_AUTHORITY = "net.zenlevik.isecsp.browser.fileprovider";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static AppInfoDb instance;
    private final Context context;
    private final ContentResolver resolver;
    private final AppStoreDownloadService downloadService;

    private AppInfoDb(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.downloadService = new AppStoreDownloadService(context);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AppInfoDb(context.getApplicationContext());
        }
    }

    public static AppInfoDb getInstance() {
        return instance;
    }

    public void startDownload(NativeAppRegistry.NativeApp app) {
        ContentValues values = new ContentValues();
        values.put(DownloadStatusUtil.Status.COLUMN_URI, app.getFileUrl());
        values.put(DownloadStatusUtil.Status.COLUMN_PACKAGE, app.getPackageName());
        values.put(DownloadStatusUtil.Status.COLUMN_TITLE, app.getName());
        values.put(DownloadStatusUtil.Status.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI, 0);
        if (app.getFileSize() > 0) {
            values.put(DownloadStatusUtil.Status.COLUMN_TOTAL_BYTES, app.getFileSize());
        }
        Uri row = resolver.insert(DownloadStatusUtil.Status.CONTENT_URI, values);
        if (row != null) {
            app.setDownloadInfo(app.new DownloadInfo(ContentUris.parseId(row), app.getFileSize()));
        }
    }

    public void cancelDownload(String packageName, long downloadId) {
        resolver.delete(ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, downloadId),
                DownloadStatusUtil.Status.COLUMN_PACKAGE + " = ?", new String[]{packageName});
    }

    /** The newest finished download of the package whose file is still there, or null. */
    public Uri getDownloadedUri(String packageName) {
        Cursor cursor = resolver.query(DownloadStatusUtil.Status.CONTENT_URI,
                new String[]{DownloadStatusUtil.Status.COLUMN_DATA},
                DownloadStatusUtil.Status.COLUMN_PACKAGE + " = ? AND " + DownloadStatusUtil.Status.COLUMN_STATUS + " = ?",
                new String[]{packageName, String.valueOf(DownloadStatusUtil.Status.STATUS_SUCCESS)}, "_id DESC");
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return FileProvider.getUriForFile(context, FILE_AUTHORITY, new File(path));
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public void installApp(NativeAppRegistry.NativeApp app) {
        Uri uri = getDownloadedUri(app.getPackageName());
        install(uri != null ? uri : app.getDownloadUri());
    }

    /** Installs the app of a finished download row (the DOWNLOAD_OPEN of its notification). */
    public void openDownload(long downloadId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, downloadId),
                new String[]{DownloadStatusUtil.Status.COLUMN_PACKAGE}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                install(getDownloadedUri(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
    }

    private void install(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void removeApp(NativeAppRegistry.NativeApp app) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void removeDownload(long downloadId) {
        resolver.delete(ContentUris.withAppendedId(DownloadStatusUtil.Status.CONTENT_URI, downloadId), null, null);
    }

    /** Once the package is installed, its finished downloads (and their files) are no longer kept. */
    public void updatePackage(String packageName) {
        if (InstalledAppManager.getInstance().getPackageInfo2(packageName) != null) {
            resolver.delete(DownloadStatusUtil.Status.CONTENT_URI,
                    DownloadStatusUtil.Status.COLUMN_PACKAGE + " = ? AND " + DownloadStatusUtil.Status.COLUMN_STATUS + " = ?",
                    new String[]{packageName, String.valueOf(DownloadStatusUtil.Status.STATUS_SUCCESS)});
        }
    }
}
