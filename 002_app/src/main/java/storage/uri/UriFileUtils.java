package storage.uri;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import app.log.Logger;

import lib.common.util.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Holds no fields; each method works only from its arguments.
 */
public class UriFileUtils {

    /**
     * The scheme is compared case-insensitively, so "FILE" matches too, and a null uri gives
     * false.
     */
    public static boolean isFileUri(Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isContentUriString(String path) {
        return path != null && path.startsWith("content://");
    }

    // Creates a file under a tree uri, in Downloads (android 10+) or under external storage.
    public static Uri createFile(Context context, String path, String filename, String mime) {
        // The path must be non-empty because its first character is read below to decide whether
        // it is absolute.
        if (path == null || path.isEmpty() || filename == null || filename.isEmpty()) {
            Logger.warn("Can not create a file with null or empty path");
            return null;
        }

        if (mime == null || mime.isEmpty()) {
            mime = "application/octet-stream";
        }

        // A path string that is itself a content uri is treated as a tree uri picked by the user,
        // and the new document is created directly inside it.
        if (isContentUriString(path)) {
            DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(path));
            if (dir != null) {
                DocumentFile f = dir.createFile(mime, filename);
                if (f != null) {
                    return f.getUri();
                }
            }
            Logger.warn("Can not create a file with path: %s", path);
            return null;
        }

        // For example, "/storage/emulated/0/Download" counts as absolute and "Download/app" counts
        // as relative.
        final boolean absolute = path.charAt(0) == File.separatorChar;

        // On Q and later the file is inserted into the MediaStore Downloads collection.
        // RELATIVE_PATH there is relative to the volume root, which is why absolute paths are
        // refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (absolute) {
                Logger.warn("Can not use absolute path on android10+, path: %s", path);
                return null;
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);

            Uri externalUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            try {
                // insert returns the new row's uri, or null. A path the collection does not accept
                // surfaces as an exception, which is caught and returned as null.
                return resolver.insert(externalUri, values);
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        } else {
            if (!absolute) {
                // For example, "Download/app" becomes the external storage root followed by
                // "/Download/app".
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + path;
            }
            File dir = new File(path);
            // A plain file sitting where the directory should be is deleted so mkdirs can create
            // the directory. Both failures are only logged, and the code carries on.
            if (dir.exists() && dir.isFile()) {
                boolean r = dir.delete();
                if (!r) {
                    Logger.warn("Can not delete file at %s", path);
                }
            }
            if (!dir.exists()) {
                boolean r = dir.mkdirs();
                if (!r) {
                    Logger.warn("Can not make directory at %s", path);
                }
            }

            File file = new File(dir, filename);
            int n = 1;
            if (file.exists()) {
                // The suffix goes before the last dot. For example, "a.tar.gz" is tried as "a.tar
                // (1).gz", then "a.tar (2).gz", and "README" with no dot becomes "README (1)".
                int dot = filename.lastIndexOf('.');
                if (dot < 0) {
                    dot = filename.length();
                }
                String name = filename.substring(0, dot);
                String ext = filename.substring(dot);
                // The loop stops at the first unused name. The file is not created on disk here;
                // only a uri for it is returned.
                for (; ; ) {
                    file = new File(dir, name + " (" + n + ")" + ext);
                    if (file.exists()) {
                        n++;
                    } else {
                        break;
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(context, "mark.via.provider", file);
            } else {
                return Uri.fromFile(file);
            }
        }
    }

    public static String getDisplayName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (isFileUri(uri)) {
            return uri.getLastPathSegment();
        }
        Cursor cursor = null;
        String displayName = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }
        return displayName;
    }

    /**
     * Returns -1 for a null uri, or when the query fails or returns no row. A file uri without a
     * path gives 0, and File.length also gives 0 for a missing file.
     */
    public static long getFileSize(Context context, Uri uri) {
        if (uri == null) {
            return -1;
        }
        long value = -1;
        if (isFileUri(uri)) {
            value = uri.getPath() == null ? 0 : new File(uri.getPath()).length();
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    value = cursor.getLong(0);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return value;
    }

    public static boolean exists2(Context context, Uri uri) {
        if (uri == null || context == null) {
            return false;
        }

        // A file uri exists only when its path names an existing file or directory.
        if (isFileUri(uri)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        } else {
            // true unless opening fails before a stream was obtained
            boolean result = true;
            boolean opened = false;
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    opened = true;
                    inputStream.close();
                }
            } catch (Exception e) {
                Logger.error(e);
                // opened is true only when close threw after a stream was obtained, so that case
                // still counts as existing.
                result = opened;
            }
            return result;
        }
    }

    public static boolean ensureFileExists(Context context, Uri uri) {
        // The null-path check comes first, so a content uri without a path is also rejected.
        if (uri == null || uri.getPath() == null) {
            return false;
        }

        if (isFileUri(uri)) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                return true;
            }
            try {
                // createNewFile makes no parent directories; a missing parent ends in the caught
                // exception and false.
                return file.createNewFile();
            } catch (Exception e) {
                Logger.error(e);
                return false;
            }
        } else if (isContentUri(uri)) {
            // An entry that can already be read is left untouched; otherwise opening for write is
            // what creates it.
            if (exists2(context, uri)) {
                return true;
            }
            OutputStream os = openOutputStream(context, uri);
            if (os == null) {
                return false;
            }
            // The stream is closed without writing anything, which leaves an empty entry behind.
            IoUtils.closeQuietly(os);
            return true;
        } else {
            // Any other scheme, such as android.resource, is never created.
            return false;
        }
    }

    /**
     * The caller owns the returned stream and must close it; null means the uri was null or
     * opening failed.
     */
    public static InputStream openInputStream2(Context context, Uri uri) {
        if (uri == null) {
            Logger.warn("Can not get output stream from null");
            return null;
        }

        if (isFileUri(uri)) {
            try {
                return new FileInputStream(uri.getPath());
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        } else {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            try {
                return resolver.openInputStream(uri);
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        }
    }

    public static OutputStream openOutputStream(Context context, Uri uri) {
        if (uri == null) {
            Logger.warn("Can not get output stream from null");
            return null;
        }

        if (isFileUri(uri)) {
            try {
                // FileOutputStream creates a missing file (though not its directories) and
                // truncates an existing one.
                return new FileOutputStream(uri.getPath());
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        } else {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            try {
                return resolver.openOutputStream(uri);
            } catch (Exception e) {
                Logger.error(e);
                return null;
            }
        }
    }

    public static boolean rename(Context context, Uri uri, String displayName) {
        if (uri == null || uri.getPath() == null || uri.getPath().isEmpty() || displayName == null || displayName.isEmpty()) {
            Logger.warn("Can not rename null file or rename to null");
            return false;
        }

        // The new name is resolved against the old file's parent directory, so the file stays in
        // the same directory and only its name changes.
        if (isFileUri(uri)) {
            File parent = new File(uri.getPath()).getParentFile();
            File newFile = new File(parent, displayName);
            return new File(uri.getPath()).renameTo(newFile);
        }

        boolean result = false;
        DocumentFile file = DocumentFile.fromSingleUri(context, uri);
        if (file != null) {
            try {
                // Exceptions thrown by the document rename are caught and reported as false.
                result = file.renameTo(displayName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean move(Context context, Uri source, Uri target) {
        if (source == null || target == null || source.getPath() == null || source.getPath().isEmpty() || target.getPath() == null || target.getPath().isEmpty()) {
            Logger.warn("Can not rename null file or rename to null file");
            return false;
        }

        if (source.equals(target)) {
            Logger.warn("Can not rename file with itself");
            return false;
        }

        // When both are file uris, one rename performs the move and no bytes are copied.
        if (isFileUri(source) && isFileUri(target)) {
            return new File(source.getPath()).renameTo(new File(target.getPath()));
        }

        boolean result = false;

        InputStream is = null;
        OutputStream os = null;
        // In every other case, such as content to file or content to content, the bytes are copied
        // and then one side is deleted.
        try {
            is = openInputStream2(context, source);
            os = openOutputStream(context, target);
            if (is != null && os != null) {
                byte[] buffer = new byte[1024 * 4];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 4096
                // bytes is flushed right after it is written.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    os.flush();
                }
                // Success is recorded only when both streams opened and the whole copy finished
                // without an exception.
                result = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        // On success the source is removed. On failure the partial target is removed instead, even
        // when its stream never opened, and both delete results are ignored.
        if (result) {
            delete2(context, source);
        } else {
            delete2(context, target);
        }
        return result;
    }

    public static boolean delete2(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }

        if (UriFileUtils.isFileUri(uri)) {
            if (uri.getPath() == null) {
                return false;
            }
            return new File(uri.getPath()).delete();
        }

        boolean result = false;
        try {
            // The row count decides success. Exceptions are logged only at debug level because the
            // DocumentFile fallback still follows.
            int rows = context.getApplicationContext().getContentResolver().delete(uri, null, null);
            if (rows > 0) {
                result = true;
            }
        } catch (Exception e) {
            Logger.debug(e);
        }

        if (!result) {
            // When the resolver removed no rows, the uri is treated as a single document and
            // deleted through DocumentFile.
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            if (file != null) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * The result is not always a filesystem path. It tries the DATA column, then the document's
     * name, and finally the uri's own string.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        if (UriFileUtils.isFileUri(uri)) {
            return uri.getPath();
        }

        final String column = MediaStore.Files.FileColumns.DATA;
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if (path != null && !path.isEmpty()) {
            return path;
        }

        // A uri with no DATA value, whose document is named "x.pdf", returns "x.pdf": a name, not
        // a path.
        DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
        if (documentFile == null || documentFile.getName() == null) {
            try {
                documentFile = DocumentFile.fromTreeUri(context, uri);
            } catch (IllegalArgumentException e) {
                // fromTreeUri throws IllegalArgumentException for a uri that is not a tree uri,
                // and that case falls through to uri.toString().
                documentFile = null;
            }
        }

        return (documentFile == null || (documentFile.getName() == null)) ? uri.toString() : documentFile.getName();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canWrite2(Context context, Uri uri) {
        if (uri == null || uri.getPath() == null || uri.getPath().isEmpty()) {
            return false;
        }
        boolean result = false;

        if (UriFileUtils.isFileUri(uri)) {
            try {
                return (new File(uri.getPath())).canWrite();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        // Only persisted grants are checked, and the match is exact uri equality. A document
        // inside a persisted tree therefore does not match, and neither does a temporary grant
        // from an intent.
        List<UriPermission> Permissions = resolver.getPersistedUriPermissions();
        for (UriPermission p : Permissions) {
            if (uri.equals(p.getUri()) && p.isWritePermission()) {
                result = true;
                break;
            }
        }
        return result;
    }
}
