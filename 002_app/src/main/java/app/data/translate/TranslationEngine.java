package app.data.translate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import translation.service.TranslationService;

/**
 * Talks to the translation service; language names are shown in the given locale.
 */
public class TranslationEngine {

    private static final List<String> CODES = Arrays.asList(
            "en", "zh", "zh_HANT", "ja", "ko", "fr", "de", "es", "it", "pt", "ru", "ar");

    private final Locale locale;

    public TranslationEngine(Locale locale) {
        this.locale = locale;
    }

    public List<String> getLanguageCodes() {
        return CODES;
    }

    public String getDisplayName(String code) {
        return Locale.forLanguageTag(code.replace('_', '-')).getDisplayName(locale);
    }

    public TranslationResult translate(String text, String from, String to) {
        TranslationService.Reply reply = TranslationService.translate(text, from, to);
        return new TranslationResult(reply.text, reply.sourceLanguage);
    }
}
