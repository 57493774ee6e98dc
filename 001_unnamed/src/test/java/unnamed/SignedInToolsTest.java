package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.melterio.environment.check.bean.EnvCheckConfigBean;

import host.Gateway;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.BiometricIdentificationActivity;
import net.zenlevik.isecsp.otp.OTPActivity;
import net.zenlevik.isecsp.portal.AboutActivity;
import net.zenlevik.isecsp.portal.ChangePasswordActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.vpn.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a signed-in user does against the stand-in gateway (gateway.json: its clock runs 90 s ahead,
 * it offers client 1.1): the OTP registration the main screen makes and the code the OTP page shows,
 * and About's update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelL3Test.ShadowTunBuilder.class)
public class SignedInToolsTest {
    private Application app;

    @Before
    public void setUp() {
        app = LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
    }

    /** alice logs in from the portal list; the portal's environment policy asks for OTP. Returns the main screen's intent. */
    private static Intent signIn() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        Intent main = LoginDriver.nextActivity(MainActivity.class);
        VpnManager.getInstance().envCheckConfig = new Gson().fromJson("{\"checkotp\":true}", EnvCheckConfigBean.class);
        return main;
    }

    @Test
    public void mainScreenRegistersOtpAndTheOtpPageShowsTheGatewaysCode() {
        Robolectric.buildActivity(MainActivity.class, signIn()).setup();
        LoginDriver.nextActivity(BiometricIdentificationActivity.class);
        assertTrue(OtpUtils.isRegister(LoginDriver.HOST, 443));
        // The time sync stored the gateway's lead over the device clock.
        assertEquals(90000, OtpUtils.getTimeDiff(LoginDriver.HOST, 443), 1000);

        Intent intent = new Intent(app, OTPActivity.class).putExtra("host", LoginDriver.HOST).putExtra("port", "443");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityOtp1Binding binding = ReflectionHelpers.getField(otp, "binding");
        // The code of the gateway's 30 s window (or of the one before, if it has just turned).
        long now = System.currentTimeMillis();
        String shown = binding.timeOtpArea.getCode();
        assertTrue(shown.equals(String.valueOf(Gateway.get().otpCode("alice", now)))
                || shown.equals(String.valueOf(Gateway.get().otpCode("alice", now - 2000))));
    }

    @Test
    public void otpRegistrationWithAnEndedSessionIsRefusedAndNotStored() {
        Intent main = signIn();
        // The gateway ended the session meanwhile (as on a timeout).
        NativeLib.logout();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OtpUtils.isRegister(LoginDriver.HOST, 443));
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(BiometricIdentificationActivity.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    /** The portal lets local-database users change their password: the settings page asks the gateway, which asks for the new one. */
    @Test
    public void settingsChangesThePasswordThroughTheGateway() {
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host RDPPort=\"3389\"><Portal><vpnpolicy>2</vpnpolicy>"
                + "<changeldbpassword>1</changeldbpassword></Portal><WebApps></WebApps><NativeApps></NativeApps></Host>");
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettingsBinding binding = DataBindingUtil.getBinding(settings.getView());
        binding.tvChangePassword.performClick();

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                LoginDriver.nextActivity(ChangePasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.editview_oldPwd)).setText("alice-pass-1");
        ((EditText) screen.findViewById(R.id.editview_newPwd)).setText("alice-pass-9");
        ((EditText) screen.findViewById(R.id.editview_confirmpwd)).setText("alice-pass-9");
        screen.clickLogin(null);
        LoginDriver.waitFor(() -> screen.getString(R.string.change_pwd_success).equals(ShadowToast.getTextOfLatestToast()), "the change");
    }

    /** About's update row (the fourth child of its layout). */
    private static View updateRow(AboutActivity about) {
        return ((ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
    }

    /** The latest dialog is showing that text. */
    private static boolean shows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && has(d.getWindow().getDecorView(), text);
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void aboutFetchesTheGatewaysVersionAndOffersItsDownload() {
        signIn();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        updateRow(about).performClick();
        LoginDriver.waitFor(() -> shows("v1.1"), "the upgrade dialog");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/isecsp.apk", view.getDataString());
    }

    @Test
    public void aboutWithNoAnswerFromThePortalKeepsTheCurrentVersion() {
        // A portal is chosen but nobody has logged in: the gateway answers no client version.
        AppConfig.selectedHost = LoginDriver.HOST;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        updateRow(about).performClick();
        String latest = "iSecSP 1.0" + about.getString(R.string.is_new_version);
        LoginDriver.waitFor(() -> shows(latest), "the already-latest dialog");
    }
}
