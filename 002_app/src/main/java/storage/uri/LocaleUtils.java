package storage.uri;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    public static String getLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /** The language part of a tag: "zh-TW" gives "zh". */
    public static String toLanguageCode(String languageTag) {
        int dash = languageTag.indexOf('-');
        return dash < 0 ? languageTag : languageTag.substring(0, dash);
    }
}
