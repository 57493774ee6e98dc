package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import host.Gateway;

import cn.com.infosec.mobile.android.managers.CertManager;
import cn.com.infosec.mobile.android.managers.SignManager;
import cn.com.infosec.mobile.android.managers.UserManager;
import cn.com.infosec.mobile.android.result.Result;

import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.qmui.view.IconEditText;

import net.zenlevik.isecsp.VerifyPinActivity;
import net.zenlevik.isecsp.auth.InputSimInfoActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.OTPActivity;
import net.zenlevik.isecsp.portal.IntentHandlerActivity;
import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PinInputDialog;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.portal.VdiInputDialog;
import net.zenlevik.isecsp.portal.smx.SmxInputNewPassword;
import net.zenlevik.isecsp.portal.smx.SmxInputPassword;
import net.zenlevik.isecsp.portal.smx.SmxMatrix;
import net.zenlevik.isecsp.portal.smx.SmxPasswordConfirm;
import net.zenlevik.isecsp.portal.syferlock.SyferLockAuthActivity;
import net.zenlevik.isecsp.portal.syferlock.SyferLockMatrix;
import net.zenlevik.isecsp.portal.syferlock.SyferlockGridPINActivity;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The steps the gateway asks for after the password, each for the user of gateway.json set up
 * for it: a PIN (dave), a VDI sign-in (erin), an SMX matrix password (frank; grace must change
 * hers), device registration (heidi) and a SyferLock grid PIN (ivan); the SKF token's PIN before
 * a login, an xsign account's MAuth PIN before a login, the local PIN unlock, and remember-password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStepsTest {

    @Before
    public void setUp() {
        shadowOf(LoginDriver.freshApp()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        AppConfig.autoLoginEnabled = false;
        AppConfig.simInfoEnabled = false;
        AppConfig.biometricEnabled = false;
        Gateway.reset();
    }

    private static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, LoginDriver.nextActivity(screen)).setup().get();
    }

    private static void login(String user, String password) {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), user, password);
    }

    private static void connected() {
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The digits an SMX screen shows at the positions (16 to a box, boxes from matrix{first}). */
    private static String digits(Activity screen, int first, int... positions) {
        StringBuilder out = new StringBuilder();
        for (int p : positions) {
            int id = screen.getResources().getIdentifier("matrix" + (first + p / 16), "id", screen.getPackageName());
            out.append(((SmxMatrix) screen.findViewById(id)).numberPlates[p % 16].getText());
        }
        return out.toString();
    }

    @Test
    public void pinChallengeAsksAgainUntilThePinIsRight() {
        login("dave", "dave-pass-4");
        PinInputDialog dialog = next(PinInputDialog.class);
        type(dialog, R.id.edtPin, "1111");
        dialog.clickLogin(null);
        PinInputDialog again = next(PinInputDialog.class);
        assertEquals("The PIN is wrong", text(again, R.id.txtPinMessage));
        type(again, R.id.edtPin, "2468");
        again.clickLogin(null);
        connected();
    }

    @Test
    public void vdiSignInWithTheDesktopCredentials() {
        login("erin", "erin-pass-5");
        VdiInputDialog dialog = next(VdiInputDialog.class);
        type(dialog, R.id.edtUsername, "erin-desk");
        type(dialog, R.id.edtPassword, "desk-pass-5");
        dialog.clickLogin(null);
        connected();
    }

    @Test
    public void smxMatrixPasswordMustBeTheDigitsAtTheUsersPositions() {
        login("frank", "frank-pass-6");
        SmxInputPassword wrong = next(SmxInputPassword.class);
        type(wrong, R.id.editPass, digits(wrong, 1, 1, 18, 35, 52, 13, 30));
        wrong.onGetHash(null);
        SmxInputPassword screen = next(SmxInputPassword.class);
        type(screen, R.id.editPass, digits(screen, 1, 0, 17, 34, 51, 12, 29));
        screen.onGetHash(null);
        connected();
    }

    @Test
    public void smxPasswordChangeIsConfirmedWithTheNewPlaces() {
        login("grace", "grace-pass-7");
        SmxInputPassword current = next(SmxInputPassword.class);
        assertEquals(current.getString(R.string.next), text(current, R.id.txtPositiveButton));
        type(current, R.id.editPass, digits(current, 1, 3, 7, 40, 44));
        current.onGetHash(null);

        SmxInputNewPassword change = next(SmxInputNewPassword.class);
        type(change, R.id.pwd1, digits(change, 1, 3, 7, 40, 44));
        type(change, R.id.pwd2, digits(change, 5, 1, 20, 33, 62));
        change.clickChangePasswd(null);

        SmxPasswordConfirm confirm = next(SmxPasswordConfirm.class);
        assertEquals("****", text(confirm, R.id.confirm_id));
        confirm.confirm(null);
        connected();
    }

    @Test
    public void deviceRegistrationAsksOnceForTheDevice() {
        login("heidi", "heidi-pass-8");
        Intent again = LoginDriver.nextActivity(LoginMultiSteps.class);
        assertTrue(again.getBooleanExtra("DEVICE_REG", false));
        LoginMultiSteps form = Robolectric.buildActivity(LoginMultiSteps.class, again).setup().get();
        LoginDriver.submit(form, "heidi", "heidi-pass-8");
        connected();
    }

    @Test
    public void syferlockAsksNameAndPasswordThenTheGridPin() {
        AccountStore.getInstance().createAccount(LoginDriver.HOST, "office", "", false, "portal", "1", "443", "", "",
                0, 1, false, true, false, false, false, false, false);
        LoginDriver.clickLogin(Robolectric.buildActivity(PortalList.class).setup().get());
        SyferLockAuthActivity auth = next(SyferLockAuthActivity.class);
        type(auth, R.id.edtUsername, "ivan");
        type(auth, R.id.edtPassword, "ivan-pass-9");
        auth.clickLogin(null);

        SyferlockGridPINActivity grid = next(SyferlockGridPINActivity.class);
        StringBuilder pin = new StringBuilder();
        int[][] cells = {{1, 0}, {4, 4}, {7, 8}, {12, 2}};
        for (int[] cell : cells) {
            int id = grid.getResources().getIdentifier("gridmatrix" + cell[0], "id", grid.getPackageName());
            pin.append(((SyferLockMatrix) grid.findViewById(id)).getTextAt(cell[1]));
        }
        type(grid, R.id.gridpin_edttxt, pin.toString());
        grid.clickLogin(null);
        connected();
    }

    @Test
    public void rememberedPasswordIsFilledInNextTime() {
        AppConfig.autoLoginEnabled = true;
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginMultiSteps form = LoginDriver.loginForm();
        ((CheckBox) form.findViewById(R.id.cb_remember_pass)).setChecked(true);
        LoginDriver.submit(form, "alice", "alice-pass-1");
        connected();
        Robolectric.buildActivity(IntentHandlerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("isecsp://127.0.0.1/logout"))).create();
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE, "the logout");

        LoginDriver.clickLogin(Robolectric.buildActivity(PortalList.class).setup().get());
        LoginMultiSteps next = LoginDriver.loginForm();
        assertTrue(((CheckBox) next.findViewById(R.id.cb_remember_pass)).isChecked());
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) next.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("alice-pass-1", binding.editText1.getText().toString());
    }

    @Test
    public void skfTokenPinIsAskedBeforeTheLogin() {
        AppConfig.simInfoEnabled = true;
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        InputSimInfoActivity sheet = next(InputSimInfoActivity.class);
        type(sheet, R.id.sim_pinkey_edit, "000000");
        AppState.tap(sheet.findViewById(R.id.sim_ok));
        assertEquals(-1, NativeLib.isPinKey());
        type(sheet, R.id.sim_pinkey_edit, "135790");
        AppState.tap(sheet.findViewById(R.id.sim_ok));
        assertEquals(0, NativeLib.isPinKey());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        connected();
    }

    @Test
    public void skfPinOfASecondTokenIsSetWithItsOwnAppAndContainer() throws Exception {
        AppConfig.simInfoEnabled = true;
        Gateway.set("skf", new JSONObject("{\"pin\": \"135790\", \"devices\": {\"token-1\": {\"vpn-app\": [\"sign-container\"]},"
                + " \"token-2\": {\"bank-app\": [\"enc-container\"]}}}"));
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        InputSimInfoActivity sheet = next(InputSimInfoActivity.class);
        ((Spinner) sheet.findViewById(R.id.sim_spinner_dev)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(sheet, R.id.sim_pinkey_edit, "135790");
        AppState.tap(sheet.findViewById(R.id.sim_ok));
        assertEquals(0, NativeLib.isPinKey());
    }

    @Test
    public void fingerprintIsAskedAtTheLoginOfAUserWhoTurnedItOn() {
        AppConfig.biometricEnabled = true;
        PortalList list = LoginDriver.openPortalList();
        // The user turned fingerprint login on in the settings (LocalUnlockTest).
        SpUtils.getInstence().saveBoo("IS_START_FINGER_LOGIN" + AccountStore.getInstance().getAccountUserId(LoginDriver.HOST + ":443"), true);
        LoginDriver.clickLogin(list);
        next(FingerLoginActivity.class);
        assertEquals(1, NativeLib.getStatus());
    }

    @Test
    public void xsignAccountChecksThePinOnTheMAuthServerBeforeTheLogin() {
        ReflectionHelpers.setStaticField(MAuthUtil.class, "instance", null);
        MAuthUtil.inputPin = "";
        // The user's MAuth certificate for this gateway, issued with the PIN 246810.
        Application app = RuntimeEnvironment.getApplication();
        new UserManager(app).signUp("alice-cert", "reg-1", r -> { });
        new CertManager(app).requestCert("alice-cert", "246810", r -> assertEquals(Result.SUCCESS, r.getResultID()));
        AccountStore.getInstance().addCertificate("alice-cert", "alice-cert.cer", "CN=alice", "CN=MAuth", "", false, "",
                "MAuth", LoginDriver.HOST + ":443");
        AccountStore.getInstance().createAccount(LoginDriver.HOST, "office", "", false, "portal", "1", "443", "alice-cert", "",
                0, 0, false, true, false, false, false, false, true);
        LoginDriver.clickLogin(Robolectric.buildActivity(PortalList.class).setup().get());
        VerifyPinActivity pin = next(VerifyPinActivity.class);
        assertEquals("alice-cert", text(pin, R.id.verify_pin_username));
        IconEditText field = pin.findViewById(R.id.edit_pincode);
        field.getEdit().setText("135791");
        AppState.tap(pin.findViewById(R.id.verify_ok));
        // The progress dialog (empty message) shows first; the refusal follows it.
        LoginDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                        .getText().length() > 0, "the refused PIN");
        assertEquals(pin.getString(R.string.pin_error),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(!pin.isFinishing() && MAuthUtil.inputPin.isEmpty());
        field.getEdit().setText("246810");
        AppState.tap(pin.findViewById(R.id.verify_ok));
        LoginDriver.waitFor(pin::isFinishing, "the accepted PIN");
        assertEquals("246810", MAuthUtil.inputPin);
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 1, "the login to go on");
    }

    @Test
    public void xtsignUserAnswersTheGatewaysDigestWithTheCertificatesSignature() {
        ReflectionHelpers.setStaticField(MAuthUtil.class, "instance", null);
        MAuthUtil.inputPin = "";
        // kate's MAuth certificate for this gateway, issued with the PIN 246810 (gateway.json: kate signs with it).
        Application app = RuntimeEnvironment.getApplication();
        new UserManager(app).signUp("kate-cert", "reg-2", r -> { });
        new CertManager(app).requestCert("kate-cert", "246810", r -> assertEquals(Result.SUCCESS, r.getResultID()));
        AccountStore.getInstance().addCertificate("kate-cert", "kate-cert.cer", "CN=kate", "CN=MAuth", "", false, "",
                "MAuth", LoginDriver.HOST + ":443");
        AccountStore.getInstance().createAccount(LoginDriver.HOST, "office", "", false, "portal", "1", "443", "kate-cert", "",
                0, 0, false, true, false, false, false, false, true);
        LoginDriver.clickLogin(Robolectric.buildActivity(PortalList.class).setup().get());
        VerifyPinActivity pin = next(VerifyPinActivity.class);
        ((IconEditText) pin.findViewById(R.id.edit_pincode)).getEdit().setText("246810");
        AppState.tap(pin.findViewById(R.id.verify_ok));
        LoginDriver.submit(LoginDriver.loginForm(), "kate", "kate-pass-11");
        LoginDriver.waitFor(() -> Gateway.get().answer("onVpnXtsign") != null, "the signed digest");
        Result[] expected = new Result[1];
        new SignManager(app).sign("kate-cert", "246810", Base64.decode(Gateway.get().answer("xtsignDigest"), Base64.NO_WRAP), 0,
                r -> expected[0] = r);
        assertEquals(Result.SUCCESS, expected[0].getResultID());
        assertEquals(expected[0].getResultDesc(), Gateway.get().answer("onVpnXtsign"));
    }

    @Test
    public void localPinUnlockWithTheLoginPasswordOpensOtp() {
        PortalList list = LoginDriver.openPortalList();
        LoginDriver.clickLogin(list);
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        connected();
        // The password the PIN is checked against is not kept readable.
        assertFalse(SpUtils.getInstence().getStr(AppConstants.OTP_LOGIN_PASSWORD_KEY + LoginDriver.HOST + 443).contains("alice-pass-1"));
        // The user picks the gateway as the default one, then unlocks it locally.
        PortalList.getVsiteListAdapter(list).getAccounts();
        PortalList.getVsiteListAdapter(list).selectByName("portal");
        PortalList.LoginController controller = PortalList.getLoginController(list);
        controller.hideVsiteList();
        controller.checkAuthMode();
        VerifyPinActivity pin = next(VerifyPinActivity.class);
        ((IconEditText) pin.findViewById(R.id.edit_pincode)).getEdit().setText("alice-pass-1");
        AppState.tap(pin.findViewById(R.id.verify_ok));
        assertEquals(LoginDriver.HOST, LoginDriver.nextActivity(OTPActivity.class).getStringExtra("host"));
    }
}
