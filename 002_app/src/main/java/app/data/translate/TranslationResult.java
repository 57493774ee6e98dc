package app.data.translate;

public class TranslationResult {

    private final String translatedText;
    private final String detectedLanguage;

    public TranslationResult(String translatedText, String detectedLanguage) {
        this.translatedText = translatedText;
        this.detectedLanguage = detectedLanguage;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    /** The source language's code, as given or as detected for "auto". */
    public String getDetectedLanguage() {
        return detectedLanguage;
    }
}
