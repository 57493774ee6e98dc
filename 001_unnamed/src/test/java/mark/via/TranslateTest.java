package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.translate.ui.TranslateFragment;

import org.junit.Test;
import net.zenlevik.isecsp.portal.AppState;

public class TranslateTest extends ShellTestBase {

    @Test
    public void translateCopySwapAndEmptyInput() throws Exception {
        open(true);
        pickMenuItem(14, false);
        TranslateFragment t = (TranslateFragment) top();
        assertEquals("auto", t.sourceLang.getCode());
        assertEquals("en", t.targetLang.getCode());

        // Empty input: no request, query mode.
        t.sourceEdit.setText("   ");
        AppState.tap(t.translateButton);
        assertNull(t.lastResult);
        assertEquals(1, t.mode);
        assertEquals(View.GONE, t.resultText.getVisibility());

        t.sourceEdit.setText("привет мир");
        AppState.tap(t.translateButton);
        waitFor(() -> t.lastResult != null);
        assertEquals(2, t.mode);
        assertEquals("ru", t.lastResult.getDetectedLanguage());
        assertEquals("[en] привет мир", t.resultText.getText().toString());

        AppState.tap(t.copyButton);
        ClipboardManager cm = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[en] привет мир", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // "auto" swaps as the detected language.
        AppState.tap(t.requireView().findViewById(R.id.cd));
        assertEquals("en", t.sourceLang.getCode());
        assertEquals("ru", t.targetLang.getCode());
        assertEquals("[en] привет мир", t.sourceEdit.getText().toString());
        assertEquals("привет мир", t.resultText.getText().toString());
    }
}
