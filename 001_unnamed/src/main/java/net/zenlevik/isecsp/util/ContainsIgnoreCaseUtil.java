package net.zenlevik.isecsp.util;

import java.util.Locale;

public class ContainsIgnoreCaseUtil {

    /** Despite the name: true when text contains part, ignoring case. */
    public static boolean equalsIgnoreCase(String text, String part) {
        if (text == null || part == null) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }
}
