package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import lib.common.support.util.ResourceUtils;

public class IconUtils {

    /** A copy of the icon of its own, so a tint set on it stays on it. */
    public static Drawable createIcon(Context context, int drawableId, String description) {
        Drawable icon = ResourceUtils.getDrawable(context, drawableId);
        return icon == null ? null : icon.mutate();
    }
}
