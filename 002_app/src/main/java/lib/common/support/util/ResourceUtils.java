package lib.common.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /** Returns the entry at index of a string array, or "" when the index is out of range. */
    public static String getArrayItem(Context context, int arrayId, int index) {
        String[] array = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < array.length ? array[index] : "";
    }
}
