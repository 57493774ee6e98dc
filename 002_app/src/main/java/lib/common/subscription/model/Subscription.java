package lib.common.subscription.model;

/**
 * A filter list: where it is downloaded from (url, its identity), where it is stored (path), its
 * title and whether it is used.
 */
public class Subscription {

    private String url;
    private String path;
    private String title;
    private boolean enabled;

    public Subscription() {
    }

    public Subscription(String title, String url, String path, boolean enabled) {
        this.title = title;
        this.url = url;
        this.path = path;
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Two entries are the same list when their urls match, ignoring case.
    @Override
    public boolean equals(Object o) {
        return o instanceof Subscription && url != null
                && url.equalsIgnoreCase(((Subscription) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.toLowerCase().hashCode();
    }
}
