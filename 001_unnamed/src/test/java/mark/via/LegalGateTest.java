package mark.via;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.ui.di.AppComponent;
import app.ui.legal.LegalFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import net.zenlevik.isecsp.portal.AppState;

public class LegalGateTest extends ShellTestBase {

    @Test
    public void acceptStoresTheAgreementAndShowsTheHome() {
        open(false);
        assertTrue(top() instanceof LegalFragment);
        assertEquals(View.GONE, shell.findViewById(R.id.shell_menu).getVisibility());

        AppState.tap(top().requireView().findViewById(R.id.ed));

        assertEquals(1, AppComponent.getDefault().getAgreementState());
        assertNull(top());
        assertEquals(View.VISIBLE, shell.findViewById(R.id.shell_menu).getVisibility());
        // Once accepted, the next start goes straight to the home.
        open(false);
        assertNull(top());
    }

    @Test
    public void declineAsksAndExitFinishes() {
        open(false);
        AppState.tap(top().requireView().findViewById(R.id.eo));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // OK only closes the question; the legal screen stays.
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertFalse(shell.isFinishing());
        assertTrue(top() instanceof LegalFragment);

        AppState.tap(top().requireView().findViewById(R.id.eo));
        AppState.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEUTRAL));
        idle();
        assertTrue(shell.isFinishing());
        assertEquals(0, AppComponent.getDefault().getAgreementState());
    }
}
