package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import host.Gateway;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ChangePasswordActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.vpn.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** bob's password has expired (gateway.json): the gateway asks for a new one after his login. */
@RunWith(RobolectricTestRunner.class)
public class LoginChangePasswordTest {

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
    }

    private static void enter(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.editview_oldPwd)).setText(old);
        ((EditText) screen.findViewById(R.id.editview_newPwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.editview_confirmpwd)).setText(confirm);
        screen.clickLogin(null);
    }

    /** Whether a shown dialog has a text view saying that. */
    private static boolean alertShows(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** bob logs in and gets the change-password screen. */
    private static ChangePasswordActivity changeScreen() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "bob", "bob-pass-2");
        Intent intent = LoginDriver.nextActivity(ChangePasswordActivity.class);
        return Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
    }

    @Test
    public void oldPasswordMustBeTheLoginOneAndTheNewOneAtMost64Long() {
        ChangePasswordActivity screen = changeScreen();
        // The login password the old one is checked against is not kept readable.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getAll().containsValue("bob-pass-2"));
        enter(screen, "bob-pass-0", "bob-pass-9", "bob-pass-9");
        assertTrue(alertShows(screen.getString(R.string.confirm_old_ps)));
        String tooLong = "b".repeat(65);
        enter(screen, "bob-pass-2", tooLong, tooLong);
        assertTrue(alertShows(screen.getString(R.string.password_length_hint)));
        assertFalse(screen.isFinishing());
        assertEquals(1, NativeLib.getStatus());
    }

    @Test
    public void cancellingTheChangeEndsTheLoginWithoutASession() {
        changeScreen().onBackPressed();
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && NativeLib.getSessionCookie().isEmpty(), "the login to end");
        assertFalse(VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED);
    }

    @Test
    public void newPasswordMustMatchAndDifferThenTheLoginGoesOn() {
        ChangePasswordActivity screen = changeScreen();

        enter(screen, "bob-pass-2", "bob-pass-9", "bob-pass-8");
        assertTrue(alertShows(screen.getString(R.string.new_and_confirm_check)));
        enter(screen, "bob-pass-2", "bob-pass-2", "bob-pass-2");
        assertTrue(alertShows(screen.getString(R.string.new_and_old_check)));
        assertFalse(screen.isFinishing());

        enter(screen, "bob-pass-2", "bob-pass-9", "bob-pass-9");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
    }
}
