/*
 * Stand-in for the online translation service that the browser's translator (TranslationEngine)
 * calls; that service is outside code and can't be had. It makes no network call and translates
 * nothing: it answers from its input, detecting the source language of "auto" from the script of
 * the text, and returning the text marked with the target language (unchanged when source and
 * target are the same).
 */
package translation.service;

public class TranslationService {

    public static class Reply {
        public final String text;
        public final String sourceLanguage;

        Reply(String text, String sourceLanguage) {
            this.text = text;
            this.sourceLanguage = sourceLanguage;
        }
    }

    public static Reply translate(String text, String from, String to) {
        String source = "auto".equals(from) ? detect(text) : from;
        return new Reply(source.equals(to) ? text : "[" + to + "] " + text, source);
    }

    private static String detect(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(c);
            switch (script) {
                case HAN: return "zh";
                case HIRAGANA: case KATAKANA: return "ja";
                case HANGUL: return "ko";
                case CYRILLIC: return "ru";
                case ARABIC: return "ar";
                default: break;
            }
            i += Character.charCount(c);
        }
        return "en";
    }
}
