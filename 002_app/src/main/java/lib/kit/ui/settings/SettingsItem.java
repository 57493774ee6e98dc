package lib.kit.ui.settings;

/**
 * A settings row: id, title and summary, with a check box when built with a checked state.
 */
public class SettingsItem {

    private final int id;
    private final String title;
    private String summary;
    private final boolean checkable;
    private boolean checked;
    private boolean enabled = true;

    public SettingsItem(int id, String title, String summary) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.checkable = false;
    }

    public SettingsItem(int id, String title, String summary, boolean checked) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.checkable = true;
        this.checked = checked;
    }

    public int getId() {
        return id;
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

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
