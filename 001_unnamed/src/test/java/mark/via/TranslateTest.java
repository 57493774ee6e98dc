package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.translate.ui.TranslateFragment;

import org.junit.Test;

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
        t.translateButton.performClick();
        assertNull(t.lastResult);
        assertEquals(1, t.mode);
        assertEquals(View.GONE, t.resultText.getVisibility());

        t.sourceEdit.setText("привет мир");
        t.translateButton.performClick();
        waitFor(() -> t.lastResult != null);
        assertEquals(2, t.mode);
        assertEquals("ru", t.lastResult.getDetectedLanguage());
        assertEquals("[en] привет мир", t.resultText.getText().toString());

        t.copyButton.performClick();
        ClipboardManager cm = (ClipboardManager) shell.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[en] привет мир", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // "auto" swaps as the detected language.
        t.requireView().findViewById(R.id.cd).performClick();
        assertEquals("en", t.sourceLang.getCode());
        assertEquals("ru", t.targetLang.getCode());
        assertEquals("[en] привет мир", t.sourceEdit.getText().toString());
        assertEquals("привет мир", t.resultText.getText().toString());
    }
}
