package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.menu.MenuDialog;
import app.menu.MenuItem;
import app.subscription.AdblockSettingsFragment;
import app.translate.ui.TranslateFragment;
import app.ui.di.AppComponent;

import org.junit.Test;
import net.zenlevik.isecsp.portal.AppState;

public class MenuTest extends ShellTestBase {

    private MenuDialog menu() {
        return (MenuDialog) shell.getSupportFragmentManager().findFragmentByTag("menu");
    }

    private MenuItem item(int id) {
        for (MenuItem item : menu().items) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void itemsAndMorePage() {
        open(true);
        AppState.tap(shell.findViewById(R.id.shell_menu));
        idle();
        assertEquals(10, menu().items.size());
        assertEquals(1, menu().items.get(0).getId());
        assertFalse(item(5).isChecked());   // premium: unpaid
        assertTrue(item(8).isChecked());    // ad block is on by default

        AppState.tap(menuRow(9));
        idle();
        assertEquals(10, menu().items.size());
        assertEquals(11, menu().items.get(0).getId());
        // Not subscribed and expired: "remove ads", unchecked.
        assertEquals(shell.getString(R.string.ic), item(17).getTitle());
        assertFalse(item(17).isChecked());

        AppState.tap(menu().getDialog().findViewById(R.id.c1));
        idle();
        assertNull(menu());
        assertNull(top());
    }

    @Test
    public void resultsAreRoutedByShell() {
        open(true);
        pickMenuItem(8, false);
        assertNull(menu());
        assertFalse(AppComponent.getDefault().getPreferences().getSubscription().isEnabled());

        pickMenuItem(8, true);
        assertTrue(top() instanceof AdblockSettingsFragment);
        shell.onBackPressed();
        assertNull(top());

        pickMenuItem(14, false);
        assertTrue(top() instanceof TranslateFragment);
    }
}
