package app.data.bookmark;

public class Bookmark {

    private final long id;
    private final String url;

    public Bookmark(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
