/*
 * Lets the user type or paste text, choose source and target languages, and see the translation on
 * the same screen. onViewCreated builds a Translator for the device locale, picks automatic
 * detection as the source and a locale-based target, wires the views, and restores the last query
 * from CacheManager; onDestroyView writes it back. translate runs the Translator call on the io
 * scheduler and hands the outcome to onTranslated, which stores lastResult. setMode switches
 * between two layouts: mode 1 gives the input most of the lines, mode 2 gives the result most of
 * the lines.
 */
package app.translate.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lib.common.support.base.CacheManager;
import lib.common.support.data.Result;
import lib.kit.ui.dialog.DialogBuilder;
import lib.kit.ui.listener.ClickListener;
import lib.kit.ui.util.ClipboardUtils;
import lib.common.support.util.ResourceUtils;
import lib.common.support.widget.ProgressController;

import app.data.translate.Language;
import app.data.translate.TranslationEngine;
import app.data.translate.TranslationResult;
import app.data.translate.Translator;

import storage.uri.KeyboardUtils;
import storage.uri.LocaleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

import mark.via.R;

public class TranslateFragment
        extends BaseFragment {

    public static final String TAG = TranslateFragment.class.getSimpleName();

    public EditText sourceEdit;
    public TextView resultText;
    public ImageView clearButton;
    public ImageView copyButton;
    public ImageView translateButton;
    public TextView sourceLangText;
    public TextView targetLangText;

    public ProgressController progress;

    /**
     * Holds the current layout, 1 or 2. It starts at 0, so the first setMode(1) call is not
     * skipped by the equality check.
     */
    public int mode;

    public Translator translator;
    public Language sourceLang;
    public Language targetLang;
    /**
     * Subscription of the translation in flight; both translate and onDestroyView dispose it.
     */
    public Disposable translateDisposable;
    /**
     * Holds the last successful translation, or null after empty input or an absent result. It
     * decides mode 1's layout, whether losing focus switches to mode 2, and which language
     * replaces auto when swapping.
     */
    public TranslationResult lastResult = null;

    /**
     * Only used to vary the first argument passed to progress.startProgress.
     */
    public final Random random = new Random();

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.x, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /*
         * Constructs translator.
         */
        final Locale defaultLocale = LocaleUtils.getLocale(requireContext());
        translator = new Translator(new TranslationEngine(defaultLocale));

        /*
         * Selects source and target language.
         */
        sourceLang = translator.getSourceLanguage("auto");
        // Replaces the name of the "auto" entry with a localized string before it is shown.
        sourceLang.setName(getString(R.string.f0));

        String localeCode = LocaleUtils.toLanguageCode(LocaleUtils.getLanguageTag(defaultLocale));

        // Converts Chinese locale code
        if ("zh".equals(localeCode) && defaultLocale.getCountry().equals("TW")) {
            // For example, a device locale with language zh and country TW requests target
            // zh_HANT, while zh with any other country keeps zh.
            localeCode = "zh_HANT";
        }

        targetLang = translator.getTargetLanguage(localeCode);

        Timber.d("source: %s, target: %s", sourceLang, targetLang);

        /*
         * Gets view references.
         */
        sourceEdit = view.findViewById(R.id.ay);
        resultText = view.findViewById(R.id.fg);
        clearButton = view.findViewById(R.id.cb);
        copyButton = view.findViewById(R.id.cf);
        translateButton = view.findViewById(R.id.ce);
        // mutate() gives this drawable its own state, so the white filter does not reach other
        // drawables loaded from the same resource.
        Drawable d = ResourceUtils.getDrawable(this.requireContext(), R.drawable.d3);

        if (d != null) {
            Drawable mutableDrawable = d.mutate();
            mutableDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            translateButton.setImageDrawable(mutableDrawable);
        }

        sourceLangText = view.findViewById(R.id.f9);
        targetLangText = view.findViewById(R.id.fc);

        progress = new ProgressController(view.findViewById(R.id.cr));

        /*
         * Sets source EditText listener.
         */
        sourceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button has two roles: with text present it clears, and with an empty field
                // it pastes. Its icon and content description follow the field's length after
                // every edit.
                if (s.length() > 0) {
                    clearButton.setImageResource(R.drawable.a7);
                    clearButton.setContentDescription(getString(R.string.el));
                } else {
                    clearButton.setImageResource(R.drawable.ce);
                    clearButton.setContentDescription("Paste");
                }
            }
        });

        sourceEdit.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));

        /*
         * Sets source EditText clear button.
         */
        clearButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Clearing also asks for mode 1. Pasting instead moves the cursor to the end of
                // the pasted text.
                if (sourceEdit.length() > 0) {
                    sourceEdit.setText("");
                    setMode(1);
                } else {
                    sourceEdit.setText(ClipboardUtils.getText(requireContext()));
                    sourceEdit.setSelection(sourceEdit.getText().length());
                }
            }
        });

        /*
         * Sets swap button listener.
         */
        view.findViewById(R.id.cd).setOnClickListener(v -> {
            swapLanguages(v);
        });

        /*
         * Sets result TextView listener.
         */
        resultText.setOnClickListener(v -> onResultClick(v));

        /*
         * Sets copy ImageView click listener.
         */
        copyButton.setOnClickListener(v -> onCopyClick(v));

        /*
         * Sets source language name and click listener.
         */
        sourceLangText.setText(sourceLang.getName());
        sourceLangText.setOnClickListener(v -> onSourceLangClick(v));

        /*
         * Sets target language name and click listener.
         */
        targetLangText.setText(targetLang.getName());
        targetLangText.setOnClickListener(v -> onTargetLangClick(v));

        translateButton.setOnClickListener(v -> onTranslateClick(v));

        // This runs after the language labels are set, so any restored languages overwrite them.
        // Setting the query text here also fires the text watcher above, which updates the clear
        // button.
        restoreCache();

        /*
         * Changes UI mode.
         */
        setMode(1);
    }

    /**
     * Source EditText focus change listener. Switches UI mode.
     *
     * @param view     focused view
     * @param hasFocus true if EditText has focus
     */
    private void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus always asks for mode 1. Losing focus switches to mode 2 only when there is
        // a result to show.
        if (hasFocus) {
            setMode(1);
        } else {
            if (lastResult == null) {
                return;
            }

            setMode(2);
        }
    }

    /**
     * Swaps source and target language.
     *
     * @param v swap button
     */
    private void swapLanguages(View v) {
        Language source = sourceLang;

        // With automatic detection, the language detected by the last translation is used as the
        // source to swap.
        if ("auto".equals(source.getCode())) {
            if (lastResult != null) {
                source = translator.getSourceLanguage(lastResult.getDetectedLanguage());
            }
        }

        // Nothing happens while the source is still auto, as when there is no previous result, or
        // when it equals the target. For example, auto with detected en and target fr ends as
        // source fr and target en.
        if ("auto".equals(source.getCode()) || source.getCode().equals(targetLang.getCode())) {
            return;
        }

        sourceLang = targetLang;
        targetLang = source;
        sourceLangText.setText(sourceLang.getName());
        targetLangText.setText(targetLang.getName());

        // Swaps EditText and TextView's text.
        String s = sourceEdit.getText().toString();
        // The text moves with the languages: the result becomes the new input and the old input
        // goes into the result view. lastResult is left unchanged.
        sourceEdit.setText(resultText.getText().toString());
        resultText.setText(s);
    }

    /**
     * Result TextView click listener.
     *
     * @param view result TextView
     */
    private void onResultClick(View view) {
        setMode(2);
    }

    /**
     * Copy button click listener.
     *
     * @param v copy button
     */
    private void onCopyClick(View v) {
        if (resultText.length() > 0) {
            ClipboardUtils.copyText(requireContext(), resultText.getText().toString(), R.string.ro);
        }
    }

    /**
     * Sources language click listener.
     *
     * @param v source language TextView
     */
    private void onSourceLangClick(View v) {
        pickSourceLang();
    }

    /**
     * Target language click listener.
     *
     * @param v target language TextView
     */
    private void onTargetLangClick(View v) {
        pickTargetLang();
    }

    /**
     * Translate button click listener.
     *
     * @param v translate button
     */
    private void onTranslateClick(View v) {
        translate();
    }

    /**
     * Translates input text.
     *
     * @param inputText input text
     * @return translation result
     */
    private Result<TranslationResult> translateText(String inputText) {
        // Reads the sourceLang and targetLang codes at the moment the callable runs on the io
        // thread, not when translate was called.
        return Result.of(translator.translate(inputText,
                sourceLang.getCode(),
                targetLang.getCode()));
    }

    /**
     * This method is called when translation is completed. Keeps translation result and displays
     * result to UI.
     *
     * @param result translation result
     */
    private void onTranslated(Result<TranslationResult> result) {
        // Progress is completed whether or not a translation came back.
        progress.setProgress(100);

        if (result.isPresent()) {
            lastResult = result.get();
            resultText.setText(lastResult.getTranslatedText());

            // After translation, hide keyboard.
            KeyboardUtils.hideKeyboard(sourceEdit);

            setMode(2);
        } else {
            // An absent result clears lastResult, so mode 1 hides the result row and the copy
            // button.
            lastResult = null;
            setMode(1);
        }
    }

    /**
     * Switches UI mode.
     *
     * @param m mode to switch
     */
    public final void setMode(int m) {
        // A call with the current mode is ignored, so the layout is only rebuilt when the mode
        // changes. The mode 1 branch also depends on lastResult at the moment of the call.
        if (mode == m) {
            return;
        }

        Timber.d("enter mode: %d", m);

        mode = m;

        if (mode == 1) {
            // Query mode
            if (lastResult == null) {
                // Mode 1 without a result: a 7-line input, with no result row and no copy button.
                sourceEdit.setLines(7);
                resultText.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
            } else {
                // Mode 1 with a result: the input shrinks to 5 lines and the result shows as a
                // single line scrolled back to its start.
                sourceEdit.setLines(5);
                resultText.setScrollX(0);
                resultText.setLines(1);
                resultText.setVisibility(View.VISIBLE);
                copyButton.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            // Result mode
            sourceEdit.setLines(1);
            // Mode 2: the input collapses to one line and the result takes five, with both scroll
            // positions reset to the start.
            sourceEdit.setScrollX(0);
            resultText.setLines(5);
            resultText.setScrollX(0);
            resultText.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);

            // If the result view takes focus, sourceEdit's listener calls setMode(2), which
            // returns at once because mode was already set above.
            resultText.requestFocus();

            KeyboardUtils.hideKeyboard(sourceEdit);
        }
    }

    /**
     * Restores data from cache.
     */
    public final void restoreCache() {
        // Nothing is restored unless the bundle exists and both language codes are non-empty. The
        // query alone may be empty.
        Bundle cache = CacheManager.getInstance().getBundle("TRANSLATE_CACHE");

        if (cache == null) {
            return;
        }

        String source = cache.getString("SOURCE", "");

        if (source.isEmpty()) {
            return;
        }

        String target = cache.getString("TARGET", "");

        if (target.isEmpty()) {
            return;
        }

        // Restores source language
        sourceLang = translator.getSourceLanguage(source);
        sourceLangText.setText(sourceLang.getName());

        // Restores target language
        targetLang = translator.getTargetLanguage(target);
        targetLangText.setText(targetLang.getName());

        // Restores query string
        String query = cache.getString("QUERY", "");
        sourceEdit.setText(query);
    }

    /**
     * Saves data to cache.
     */
    public final void saveCache() {
        // Stores the query and both language codes under TRANSLATE_CACHE with expire(180), for
        // restoreCache to read back. Codes are stored rather than Language objects and are
        // resolved again through the translator.
        CacheManager.edit()
                .key("TRANSLATE_CACHE")
                .expire(180)
                .putString("QUERY", sourceEdit.getText().toString())
                .putString("SOURCE", sourceLang.getCode())
                .putString("TARGET", targetLang.getCode())
                .commit();
    }

    /**
     * Shows language picker dialog.
     *
     * @param title       title
     * @param languages   languages to pick from
     * @param defaultCode code of currently selected language
     * @param listener    item click listener
     */
    public final void showLanguagePicker(String title,
                                         List<Language> languages,
                                         String defaultCode,
                                         AdapterView.OnItemClickListener listener) {

        // checked stays 0 when no code matches and takes the last matching index otherwise. For
        // example, codes auto, en and fr with default fr give names in that order and checked 2.
        String[] names = new String[languages.size()];
        int i = 0;
        int checked = 0;

        for (Language language : languages) {
            if (defaultCode.equals(language.getCode())) {
                checked = i;
            }

            names[i++] = language.getName();
        }

        DialogBuilder
                .with(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(names, checked, listener)
                .show();
    }

    /**
     * Shows source language picker dialog.
     */
    public final void pickSourceLang() {
        final List<Language> languages = translator.getSourceLanguages();

        showLanguagePicker(getString(R.string.ri),
                languages,
                sourceLang.getCode(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        // names was filled in the same order as languages, so the clicked position
                        // indexes this list directly.
                        Language next = languages.get(which);

                        // Picking the language that is already selected changes nothing.
                        if (next.getCode().equals(sourceLang.getCode())) {
                            return;
                        }

                        sourceLang = next;
                        sourceLangText.setText(sourceLang.getName());
                    }
                });
    }

    /**
     * Shows target language picker dialog.
     */
    public final void pickTargetLang() {
        final List<Language> languages = translator.getTargetLanguages();

        showLanguagePicker(getString(R.string.rj),
                languages,
                targetLang.getCode(),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                        Language next = languages.get(which);

                        // Picking the language that is already selected changes nothing.
                        if (next.getCode().equals(targetLang.getCode())) {
                            return;
                        }

                        targetLang = next;
                        targetLangText.setText(targetLang.getName());
                    }
                });
    }

    /**
     * Translates input text.
     */
    @SuppressLint("AutoDispose")
    public final void translate() {
        // Disposing the earlier subscription means only the latest request reaches onTranslated.
        if (translateDisposable != null) {
            translateDisposable.dispose();
        }

        // The input is trimmed, so text made only of whitespace counts as empty.
        final String input = sourceEdit.getText().toString().trim();

        // Empty input skips the translator: progress is completed, lastResult is cleared, and mode
        // 1 is requested.
        if (input.isEmpty()) {
            progress.setProgress(100);
            lastResult = null;
            setMode(1);
            return;
        }

        // random.nextInt(35) yields 0 to 34, so the first argument falls between 10 and 44.
        progress.startProgress(random.nextInt(35) + 10, true);

        // translateText runs on the io scheduler and onTranslated runs on the main thread. An
        // error is only logged, so onTranslated is not called for it.
        translateDisposable = Single
                .fromCallable(() -> translateText(input))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> onTranslated(r),
                        Timber::e);
    }

    @Override
    public void onDestroyView() {
        // The query is saved while the view fields are still set. Disposal then keeps a pending
        // result from reaching views that are being destroyed.
        saveCache();

        if (translateDisposable != null) {
            translateDisposable.dispose();
        }

        super.onDestroyView();
    }
}
