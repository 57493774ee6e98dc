package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image blobs stored in cursor columns.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes the blob in column, reusing the memory of reuse when it fits. Returns null when the
     * column is empty or not an image.
     */
    public static Bitmap getBitmap(Cursor cursor, int column, Bitmap reuse) {
        byte[] data = cursor.getBlob(column);
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (reuse != null && reuse.isMutable()) {
            options.inMutable = true;
            options.inBitmap = reuse;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IllegalArgumentException e) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
    }
}
