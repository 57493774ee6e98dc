package app.data.bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's bookmarks.
 */
public class Bookmarks {

    private final List<Bookmark> bookmarks = new ArrayList<>();

    /** The bookmark of the url, or null. */
    public synchronized Bookmark findBookmark(String url) {
        for (Bookmark bookmark : bookmarks) {
            if (bookmark.getUrl().equals(url)) {
                return bookmark;
            }
        }
        return null;
    }
}
