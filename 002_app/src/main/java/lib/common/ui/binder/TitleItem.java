package lib.common.ui.binder;

/**
 * A section title row.
 */
public class TitleItem {

    private final String title;

    public TitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
