package app.data.translate;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages (one shared instance per code) and translation. Lookups never give null, and a
 * failed translation gives null rather than throwing.
 */
public class Translator {

    private final TranslationEngine engine;
    private final List<Language> sourceLanguages = new ArrayList<>();
    private final List<Language> targetLanguages = new ArrayList<>();

    public Translator(TranslationEngine engine) {
        this.engine = engine;
        sourceLanguages.add(new Language("auto", "auto"));
        for (String code : engine.getLanguageCodes()) {
            Language language = new Language(code, engine.getDisplayName(code));
            sourceLanguages.add(language);
            targetLanguages.add(language);
        }
    }

    public List<Language> getSourceLanguages() {
        return sourceLanguages;
    }

    public List<Language> getTargetLanguages() {
        return targetLanguages;
    }

    /** The language of the code, else "auto". */
    public Language getSourceLanguage(String code) {
        Language language = find(sourceLanguages, code);
        return language != null ? language : sourceLanguages.get(0);
    }

    /** The language of the code, else English. */
    public Language getTargetLanguage(String code) {
        Language language = find(targetLanguages, code);
        return language != null ? language : find(targetLanguages, "en");
    }

    public TranslationResult translate(String text, String from, String to) {
        try {
            return engine.translate(text, from, to);
        } catch (Exception e) {
            return null;
        }
    }

    private static Language find(List<Language> languages, String code) {
        for (Language language : languages) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }
}
