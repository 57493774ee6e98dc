package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.melterio.environment.check.bean.EnvCheckConfigBean;

import host.Gateway;
import host.ShadowVpnBuilder;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.BiometricIdentificationActivity;
import net.zenlevik.isecsp.otp.OTPActivity;
import net.zenlevik.isecsp.portal.AboutActivity;
import net.zenlevik.isecsp.portal.AppState;
import net.zenlevik.isecsp.portal.ChangePasswordActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.StatusActivity;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.vpn.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // The seconds left and Copy show; Copy puts the shown code on the clipboard, the title goes back.
        AppState.tap(binding.btnCopy);
        assertTrue(binding.tvTimeLeft.getHeight() > 0);
        ClipboardManager clipboard = otp.getSystemService(ClipboardManager.class);
        assertEquals(binding.timeOtpArea.getCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppState.tap(binding.titleLayout);
        assertTrue(otp.isFinishing());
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
        AppState.tap(binding.tvChangePassword);

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                LoginDriver.nextActivity(ChangePasswordActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.editview_oldPwd)).setText("alice-pass-1");
        ((EditText) screen.findViewById(R.id.editview_newPwd)).setText("alice-pass-9");
        ((EditText) screen.findViewById(R.id.editview_confirmpwd)).setText("alice-pass-9");
        screen.clickLogin(null);
        LoginDriver.waitFor(() -> screen.getString(R.string.change_pwd_success).equals(ShadowToast.getTextOfLatestToast()), "the change");
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getAll().containsValue("alice-pass-9"));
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
        AppState.tap(updateRow(about));
        LoginDriver.waitFor(() -> shows("v1.1"), "the upgrade dialog");
        AppState.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/isecsp.apk", view.getDataString());
    }

    @Test
    public void aboutTurnedDuringTheUpdateCheckShowsNoResultOnTheClosedScreen() throws InterruptedException {
        signIn();
        AppConfig.selectedHost = LoginDriver.HOST;
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        AppState.tap(updateRow(about.get()));
        // The device turns before the answer is shown: the screen is closed and made anew.
        about.recreate();
        for (int i = 0; i < 140; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(shows("v1.1"));
    }

    @Test
    public void aboutWithNoAnswerFromThePortalKeepsTheCurrentVersion() {
        // A portal is chosen but nobody has logged in: the gateway answers no client version.
        AppConfig.selectedHost = LoginDriver.HOST;
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppState.tap(updateRow(about));
        String latest = "iSecSP 1.0" + about.getString(R.string.is_new_version);
        LoginDriver.waitFor(() -> shows(latest), "the already-latest dialog");
    }

    /** The settings page MainActivity shows after alice's login, with its binding. */
    private static FragmentSettingsBinding settingsOf(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return DataBindingUtil.getBinding(f.getView());
        }
        throw new AssertionError("no settings page");
    }

    /** A row of the settings page's scrolled list, by its place in fragment_settings. */
    private static View settingsRow(FragmentSettingsBinding binding, int index) {
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(6)).getChildAt(0)).getChildAt(index);
    }

    /** Taps the shown view with that text, or its nearest clickable parent. */
    private static void tap(View root, String text) {
        AppState.click(root, text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void settingsAudioModeIsSavedByMainsSaveButtonAndBackKeepsIt() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginDriver.nextActivity(MainActivity.class)).setup().get();
        MainActivityBinding mainBinding = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        AppState.tap(mainBinding.settingsTab);
        shadowOf(Looper.getMainLooper()).idle();
        FragmentSettingsBinding settings = settingsOf(main);
        AccountStore.getInstance().setAudioMode(0);

        // Back (MainActivity's confirm) leaves the list and keeps the stored mode.
        AppState.tap(settingsRow(settings, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mainBinding.backLayout.getVisibility());
        AppState.tap(settings.audioModeList.getChildAt(2));
        AppState.tap(mainBinding.backLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settings.audioModeList.getVisibility());
        assertEquals(0, AccountStore.getInstance().getAudioMode());

        // Save stores the picked one.
        AppState.tap(settingsRow(settings, 7));
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(settings.audioModeList.getChildAt(2));
        AppState.click(mainBinding.getRoot(), main.getString(R.string.save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AccountStore.getInstance().getAudioMode());
        assertEquals(View.GONE, mainBinding.backLayout.getVisibility());
    }

    @Test
    public void settingsLogoutAsksAndOkStopsTheVpn() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.nextActivity(MainActivity.class);
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
        AppConfig.isUserLogout = false;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(settingsRow(DataBindingUtil.getBinding(page.getView()), 11));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(dialog, host.getString(R.string.query_logout)) != null);
        tap(dialog, host.getString(R.string.ok));
        // The stop runs 0.5 s after OK; the app restarts 5 s after it, so the clock stays short of that.
        for (int i = 0; i < 60 && VpnManager.getInstance().getVpnStatus() != VpnManager.STATUS_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(VpnManager.STATUS_IDLE, VpnManager.getInstance().getVpnStatus());
        assertTrue(AppConfig.isUserLogout);
        assertFalse(com.android.common.utils.SpUtils.getInstence().getBoo("SESSION_TIMEOUT_AUTO_LOGIN", true));
    }

    /** While the main screen lives, each network change is stamped in AppConfig.lastUdp; once it is gone, none is. */
    @Test
    public void mainStampsEachNetworkChangeUntilItIsDestroyed() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        org.robolectric.android.controller.ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, LoginDriver.nextActivity(MainActivity.class)).setup();
        AppConfig.lastUdp = 0;
        long before = System.currentTimeMillis();
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppConfig.lastUdp >= before);

        main.pause().stop().destroy();
        AppConfig.lastUdp = 0;
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppConfig.lastUdp);
    }

    /** The status page after alice's login: server, address, MTU and counters; a reconnect zeroes the counters until it is back. */
    @Test
    public void statusShowsTheConnectionAndAReconnectZeroesTheCounters() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && ActivityResultHelper.getInstance().getTunnelState() == VpnManager.STATUS_CONNECTED, "the tunnel");
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StatusFragment page = (StatusFragment) status.getSupportFragmentManager().getFragments().get(0);
        StatusFragment.StatusViewModel model = ReflectionHelpers.getField(page, "statusModel");
        assertEquals(LoginDriver.HOST, model.getServer());
        assertEquals("1400", model.getMtu());
        assertFalse(model.getIpAddress().isEmpty());
        assertTrue(model.getDataSentUnit().endsWith("/s"));

        status.sendBroadcast(new Intent("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY").putExtra("value", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", model.getDataSent());
        assertEquals("0", model.getDataReceived());
        assertTrue(find(status.getWindow().getDecorView(), status.getString(R.string.vpn_reconnecting)) != null);
        status.sendBroadcast(new Intent("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY").putExtra("value", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(status.getWindow().getDecorView(), status.getString(R.string.vpn_connected)) != null);
    }

    /** A gateway with two methods: the login form lists both and its other-login grid switches to the second; the eye shows the password. */
    @Test
    public void loginFormOffersTheGatewaysMethodsAndItsEyeShowsThePassword() throws Exception {
        Gateway.set("methods", new org.json.JSONArray("[{\"name\":\"localdb\",\"type\":0,\"desc\":\"Local database\",\"server\":\"localdb\"},"
                + "{\"name\":\"ldap\",\"type\":0,\"desc\":\"Directory\",\"server\":\"ldap\"}]"));
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        net.zenlevik.isecsp.portal.LoginMultiSteps form = LoginDriver.loginForm();
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(2, binding.spinMethods.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        tap(binding.otherLoginList, "Directory");
        assertEquals("Directory", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, binding.spinMethods.getSelectedItemPosition());

        binding.editText1.setText("alice-pass-1");
        AppState.tap(form.findViewById(R.id.img_eye));
        assertTrue(binding.editText1.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        AppState.tap(form.findViewById(R.id.img_eye));
        assertTrue(binding.editText1.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    /** Scans on the main screen and hands the decoded text back as CaptureActivity does; returns the dialog's view. */
    private static View scan(MainActivity main, String decoded) {
        MainActivityBinding binding = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        AppState.tap(binding.scanLayout);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("result", decoded));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** alice confirms the Windows client's QR code with her login; once her session has ended the gateway refuses it. */
    @Test
    public void mainScanConfirmsTheDesktopLoginWhileTheSessionLasts() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginDriver.nextActivity(MainActivity.class)).setup().get();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        View viaL3 = scan(main, "{source:NetAuth,qrid:42}");
        assertTrue(find(viaL3, main.getString(R.string.login_success)) != null);
        // With the L4 proxy on, the confirmation goes through the L4 library.
        AppConfig.l4Enabled = true;
        View viaL4 = scan(main, "{source:NetAuth,qrid:44}");
        assertTrue(viaL4 != viaL3 && find(viaL4, main.getString(R.string.login_success)) != null);

        NativeLib.logout();
        assertTrue(find(scan(main, "{source:NetAuth,qrid:43}"), "QR code login refused") != null);
        AppConfig.l4Enabled = false;
    }
}
