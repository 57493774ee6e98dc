package lib.common.support.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    /** Resolves a color attribute of the context's theme. */
    public static int resolveColor(Context context, int attrId) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrId, value, true);
        return value.resourceId != 0 ? ResourceUtils.getColor(context, value.resourceId) : value.data;
    }
}
