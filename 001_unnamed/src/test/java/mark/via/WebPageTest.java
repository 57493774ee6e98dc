package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.ui.legal.LegalFragment;
import app.ui.legal.WebPageFragment;

import lib.kit.ui.util.FragmentLauncher;

import org.junit.Test;
import net.zenlevik.isecsp.portal.AppState;

public class WebPageTest extends ShellTestBase {

    @Test
    public void termsLinkOpensThePageAndOkGoesBack() {
        open(false);
        TextView notes = top().requireView().findViewById(R.id.ef);
        Spannable text = (Spannable) notes.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(notes);

        WebPageFragment page = (WebPageFragment) top();
        assertEquals(shell.getString(R.string.legal_terms_url),
                shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(shell.getString(R.string.qm), page.titleBar.getTitle().toString());

        AppState.tap(find(page.requireView(), shell.getString(android.R.string.ok)));
        assertTrue(top() instanceof LegalFragment);
    }

    @Test
    public void pageWithoutUrlClosesItself() {
        open(false);
        FragmentLauncher.launchWithArguments(top(), WebPageFragment.class,
                WebPageFragment.createArguments(null, "no page"));
        assertTrue(top() instanceof LegalFragment);
        assertEquals(0, shell.getSupportFragmentManager().getBackStackEntryCount());
    }
}
