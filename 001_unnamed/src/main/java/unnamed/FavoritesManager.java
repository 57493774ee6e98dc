package unnamed;

import android.content.Context;

/**
 * Adds a page to the browser bookmarks (url to title, kept in the "bookmarks" preferences that
 * BookmarkDatabase also uses).
 */
public final class FavoritesManager {
    private FavoritesManager() {
    }

    public static void addBookmark(Context context, String title, String url) {
        context.getSharedPreferences(BookmarkDatabase.PREFS, Context.MODE_PRIVATE).edit().putString(url, title).apply();
    }
}
