package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import app.menu.MenuDialog;
import app.ui.legal.LegalFragment;
import app.ui.legal.WebPageFragment;

import lib.kit.ui.util.FragmentLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

    @Test
    public void intentAddressOpensAfterTheAgreementAndReachesTheMenu() {
        String url = "http://127.0.0.1:8080/wiki";
        ActivityController<Shell> controller = Robolectric.buildActivity(Shell.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        shell = controller.setup().get();
        AppState.tap(top().requireView().findViewById(R.id.ed));
        assertEquals(url, shadowOf(((WebPageFragment) top()).webView).getLastLoadedUrl());

        // An address that reaches the running Shell is shown too, and the menu gets it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "/2")));
        assertEquals(url + "/2", shadowOf(((WebPageFragment) top()).webView).getLastLoadedUrl());
        AppState.tap(shell.findViewById(R.id.shell_menu));
        idle();
        assertEquals(url + "/2",
                ((MenuDialog) shell.getSupportFragmentManager().findFragmentByTag("menu")).url);
    }
}
