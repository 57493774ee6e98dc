/*
 * Holds the data for one cell of the menu grid: a numeric id, an icon drawable, a title, and the
 * enabled and checked flags that MenuAdapter reads when binding.
 */
package app.menu;

import android.graphics.drawable.Drawable;

public class MenuItem {

    /**
     * This final field is what getId returns; MenuDialog passes the item ids 1 to 20 here.
     */
    public final int icon;
    public Drawable iconDrawable;
    public String title;
    public boolean enabled;
    public boolean checked;

    public MenuItem(int icon,
                    Drawable iconDrawable,
                    String title,
                    boolean enabled,
                    boolean checked) {
        this.icon = icon;
        this.iconDrawable = iconDrawable;
        this.title = title;
        this.enabled = enabled;
        this.checked = checked;
    }

    public Drawable getIcon() {
        return iconDrawable;
    }

    public int getId() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }
}
