/*
 * Reports whether the device's default locale language is Chinese ("zh").
 */
package net.zenlevik.isecsp.util;

import java.util.Locale;

public class GetLocalLanguageUtil {
    public static boolean isChina() {
        String language = Locale.getDefault().getLanguage();
        return language.equals("zh");
    }
}
