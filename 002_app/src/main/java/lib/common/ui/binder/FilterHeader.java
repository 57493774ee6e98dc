package lib.common.ui.binder;

/**
 * A header row with a title and a summary; the type tells the rows apart.
 */
public class FilterHeader {

    private final int type;
    private final String title;
    private String summary;

    public FilterHeader(int type, String title, String summary) {
        this.type = type;
        this.title = title;
        this.summary = summary;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
