package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.Preferences;
import app.subscription.AdblockSettingsFragment;
import app.subscription.CustomFiltersFragment;
import app.subscription.FileLinesFragment;
import app.subscription.SubscriptionFragment;
import app.ui.di.AppComponent;

import com.sun.net.httpserver.HttpServer;

import lib.common.subscription.model.Subscription;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import storage.uri.AppUtils;
import storage.uri.RepositoryFactory;
import net.zenlevik.isecsp.portal.AppState;

public class AdblockTest extends ShellTestBase {

    private AdblockSettingsFragment openSettings() {
        open(true);
        pickMenuItem(8, true);
        return (AdblockSettingsFragment) top();
    }

    /** Fills the input of the latest dialog and presses its positive button. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(1)).setText(text);
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
    }

    private static void longPressMenu(RecyclerView list, int position, int item) {
        row(list, position).itemView.performLongClick();
        idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(item);
        idle();
    }

    @Test
    public void settingsRows() {
        AdblockSettingsFragment f = openSettings();
        Preferences prefs = AppComponent.getDefault().getPreferences();
        assertEquals(4, f.listAdapter.getItemCount());
        find(row(f.recyclerView, 0).itemView, shell.getString(R.string.b1,
                prefs.getFilterCount(), AppUtils.formatTime(prefs.getLastUpdateTime())));

        // Switching ad blocking off shows "disabled" (S1).
        AppState.tap(row(f.recyclerView, 0).itemView);
        idle();
        assertFalse(prefs.getSubscription().isEnabled());
        find(row(f.recyclerView, 0).itemView, shell.getString(R.string.f7));

        AppState.tap(row(f.recyclerView, 1).itemView);
        assertTrue(prefs.isFilterOptionEnabled());

        AppState.tap(row(f.recyclerView, 2).itemView);
        assertTrue(top() instanceof CustomFiltersFragment);
        shell.onBackPressed();
        AppState.tap(row(((AdblockSettingsFragment) top()).recyclerView, 3).itemView);
        assertTrue(top() instanceof SubscriptionFragment);
    }

    @Test
    public void customFiltersAddEditDeleteUndo() throws Exception {
        AppState.tap(row(openSettings().recyclerView, 2).itemView);
        CustomFiltersFragment c = (CustomFiltersFragment) top();
        String file = RepositoryFactory.getCustomFilterPath(shell);

        // The comment line is rejected by the parser; the others are kept in order.
        AppState.tap(find(c.requireView(), shell.getString(R.string.a8)));
        answer("||ads.test^\n! a comment\n##.banner");
        assertEquals(Arrays.asList("||ads.test^", "##.banner"), c.filters);
        drainBackground();
        assertEquals(Arrays.asList("||ads.test^", "##.banner"), RepositoryFactory.readLines(file));
        drainBackground();
        Preferences prefs = AppComponent.getDefault().getPreferences();
        assertEquals(2, prefs.getFilterCount());
        assertTrue(prefs.getLastUpdateTime() > 0);

        AppState.tap(row(c.recyclerView, 1).itemView);
        answer("##.ad");
        assertEquals(Arrays.asList("##.ad", "||ads.test^"), c.filters);
        drainBackground();
        assertEquals(Arrays.asList("||ads.test^", "##.ad"), RepositoryFactory.readLines(file));

        // An edit that leaves no filter line keeps the filter.
        AppState.tap(row(c.recyclerView, 0).itemView);
        answer("! only a comment");
        assertEquals(Arrays.asList("##.ad", "||ads.test^"), c.filters);
        drainBackground();
        assertEquals(Arrays.asList("||ads.test^", "##.ad"), RepositoryFactory.readLines(file));

        longPressMenu(c.recyclerView, 0, 1);
        assertEquals(Arrays.asList("||ads.test^"), c.filters);
        drainBackground();
        assertEquals(Arrays.asList("||ads.test^"), RepositoryFactory.readLines(file));

        AppState.tap(find(shell.findViewById(android.R.id.content), shell.getString(R.string.sb)));
        idle();
        assertEquals(Arrays.asList("##.ad", "||ads.test^"), c.filters);
        drainBackground();
        assertEquals(Arrays.asList("||ads.test^", "##.ad"), RepositoryFactory.readLines(file));
    }

    @Test
    public void subscriptionsAddToggleUpdateDelete() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/list.txt", exchange -> {
            byte[] body = "[Adblock Plus 2.0]\n! Title: Local list\n||ads.test^\n"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AppState.tap(row(openSettings().recyclerView, 3).itemView);
            SubscriptionFragment s = (SubscriptionFragment) top();
            assertEquals(1, s.subscriptions.size());    // the built-in list, off

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.txt";
            AppState.tap(find(s.requireView(), shell.getString(R.string.a8)));
            idle();
            answer(url);
            assertEquals(2, s.subscriptions.size());
            Subscription local = s.subscriptions.get(1);

            // The interval header shows a pick made after the list was rebuilt.
            AppState.tap(row(s.recyclerView, 0).itemView);
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
            idle();
            find(row(s.recyclerView, 0).itemView, shell.getResources().getStringArray(R.array.n)[1]);

            AppState.tap(row(s.recyclerView, 3).itemView);
            assertTrue(local.isEnabled());

            AppState.tap(find(s.requireView(), shell.getString(R.string.sg)));
            waitFor(() -> !s.updating);
            assertEquals("Local list", local.getTitle());
            find(row(s.recyclerView, 3).itemView, "Local list");
            assertEquals(3, RepositoryFactory.readLines(local.getPath()).size());
            drainBackground();
            assertTrue(AppComponent.getDefault().getSubscriptionStore().getAll().get(1).isEnabled());

            // An edited address replaces the entry at its place.
            longPressMenu(s.recyclerView, 3, 2);
            answer(url + "?v=2");
            assertEquals(2, s.subscriptions.size());
            find(row(s.recyclerView, 3).itemView, url + "?v=2");

            longPressMenu(s.recyclerView, 3, 4);
            AppState.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE));
            idle();
            assertEquals(1, s.subscriptions.size());
            assertTrue(RepositoryFactory.readLines(local.getPath()).isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileLinesOfASubscription() throws Exception {
        AppState.tap(row(openSettings().recyclerView, 3).itemView);
        SubscriptionFragment s = (SubscriptionFragment) top();
        try (FileWriter writer = new FileWriter(s.subscriptions.get(0).getPath())) {
            writer.write("! Title: Built in\n||one.test^\n");
        }
        longPressMenu(s.recyclerView, 2, 0);
        FileLinesFragment lines = (FileLinesFragment) top();
        waitFor(() -> lines.items.size() == 2);
        assertEquals("||one.test^", lines.items.get(1));

        AppState.tap(row(lines.recyclerView, 1).itemView);
        idle();
        find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "||one.test^");
    }
}
