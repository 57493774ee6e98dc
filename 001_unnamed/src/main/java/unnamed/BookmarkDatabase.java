package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/**
 * Bookmark and touch-icon lookups of the browser.
 */
public final class BookmarkDatabase {
    static final String PREFS = "bookmarks";

    private BookmarkDatabase() {
    }

    /** The touch-icon rows (url_key in column 0) stored for either address of the page. */
    public static Cursor queryUrlKeys(ContentResolver resolver, String originalUrl, String url) {
        return resolver.query(ProviderContract.TouchIcons.CONTENT_URI, new String[]{"url_key"},
                "url_key = ? OR url_key = ?", new String[]{String.valueOf(originalUrl), String.valueOf(url)}, null);
    }

    /** Removes the bookmark of url (the title is not part of the key). */
    public static void removeBookmark(Context context, ContentResolver resolver, String url, String title) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(url).apply();
    }
}
