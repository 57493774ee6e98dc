package net.zenlevik.isecsp.util;

import java.util.Locale;

public class TransparencyUtils {

    /** A percentage (0..100, clamped) as the two hex digits of a colour's alpha: 100 → "ff", 50 → "80". */
    public static String getValue(int percent) {
        int p = Math.max(0, Math.min(100, percent));
        return String.format(Locale.ROOT, "%02x", Math.round(p * 255 / 100f));
    }
}
