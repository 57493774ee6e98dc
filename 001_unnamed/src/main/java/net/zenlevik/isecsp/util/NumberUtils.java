package net.zenlevik.isecsp.util;

import java.util.regex.Pattern;

public class NumberUtils {

    private static final Pattern NUMERIC = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");

    /** True when the whole text is a number, optionally signed and with decimals. */
    public static boolean isNumericzidai(String str) {
        return str != null && NUMERIC.matcher(str.trim()).matches();
    }
}
