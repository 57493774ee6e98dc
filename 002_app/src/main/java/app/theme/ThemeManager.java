package app.theme;

import android.view.View;

import lib.common.support.util.ThemeUtils;

/**
 * Paints views in the colors of the current theme.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void apply(View view) {
        view.setBackgroundColor(ThemeUtils.resolveColor(view.getContext(),
                android.R.attr.colorBackground));
    }
}
