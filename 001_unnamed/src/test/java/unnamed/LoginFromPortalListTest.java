package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import com.android.common.utils.SpUtils;

import host.Gateway;
import host.ShadowVpnBuilder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.util.GetHtmlUrl;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONArray;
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
 * Login from the portal list against the stand-in gateway (gateway.json: alice/alice-pass-1,
 * method localdb): the page's login button starts the login, the gateway asks for credentials
 * and LoginMultiSteps answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFromPortalListTest {

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
        // The settings store outlives the test: the next one starts without a default site or SPA.
        SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "");
        SpUtils.getInstence().saveStr("SP_KEY_SAVE_SPA_INFO" + LoginDriver.HOST + "443", "");
        SpaUtil.isStartSpa = false;
    }

    @Test
    public void formShowsTheMethodTheGatewayOffers() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginMultiSteps form = LoginDriver.loginForm();
        assertEquals("Local database", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        // The password starts hidden and its eye shows it; the unread phone field is not shown.
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(binding.editText1.getTransformationMethod() instanceof PasswordTransformationMethod);
        AppState.tap(binding.imgEye);
        assertFalse(binding.editText1.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertFalse(binding.loginPhoneNumberSend.isShown());
    }

    @Test
    public void rightCredentialsConnectAndOpenMain() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
        assertTrue(NativeLib.getSessionCookie().startsWith("NAME=portal+"));
        assertEquals("alice", VpnManager.getInstance().getUserName());
        // The client info sent with the login: the app's version and the device's.
        String clientInfo = ReflectionHelpers.getStaticField(NativeLib.class, "lastClientInfo");
        assertTrue(clientInfo.startsWith("MotionPro/1.0 deviceid=\""));
        assertTrue(clientInfo.contains(" model=\"" + android.os.Build.MODEL + "\""));
    }

    @Test
    public void wrongPasswordShowsTheGatewayErrorAndAsksAgain() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "not-her-password");
        LoginMultiSteps again = LoginDriver.loginForm();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("Invalid user name or password", message.getText().toString());
        assertEquals("", NativeLib.getSessionCookie());
        assertTrue(!again.isFinishing());
    }

    /** gateway.json's "Password and token" method asks olivia's token in a second field named by its step: a wrong one is asked again. */
    @Test
    public void aMethodsSecondStepIsAskedInItsOwnFieldAndChecked() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginMultiSteps form = LoginDriver.loginForm();
        LoginMultiStepsBinding binding = secondStep(form, "not-her-token");
        assertEquals("Please enter the password(RADIUS token)", binding.editText2.getHint().toString());
        AppState.tap(binding.imgEye2);
        assertFalse(binding.editText2.getTransformationMethod() instanceof PasswordTransformationMethod);
        LoginDriver.submit(form, "olivia", "olivia-pass-15");
        form = LoginDriver.loginForm();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("Invalid user name or password", message.getText().toString());
        secondStep(form, "olivia-token-15");
        LoginDriver.submit(form, "olivia", "olivia-pass-15");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
    }

    /** Picks the method "Password and token" in the form's method list and types the second password. */
    private static LoginMultiStepsBinding secondStep(LoginMultiSteps form, String token) {
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0));
        AppState.click(binding.otherLoginList, "Password and token");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        binding.editText2.setText(token);
        return binding;
    }

    /**
     * SPA on in the site settings of the default site (gateway.json "spa"): the portal list's start
     * knocks before its login; a wrong SPA password is refused, a right knock's session is carried.
     */
    @Test
    public void aKnockWithSpaOnGivesTheSessionThatTheUrlsCarry() {
        PortalList list = LoginDriver.openPortalList();
        PortalList.getVsiteListAdapter(list).getAccounts();
        PortalList.getVsiteListAdapter(list).selectByName("portal");
        PortalList.getLoginController(list).hideVsiteList();
        spaSettings("alice", "not-her-password");
        PortalList again = Robolectric.buildActivity(PortalList.class).setup().get();
        LoginDriver.waitFor(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            TextView message = shown == null ? null : shown.findViewById(android.R.id.message);
            return message != null && again.getString(R.string.SPA_ERROR_RESP_AUTH_REJECT_6).contentEquals(message.getText());
        }, "the SPA refusal");
        assertEquals(0, NativeLib.getStatus());

        spaSettings("alice", "alice-pass-1");
        Robolectric.buildActivity(PortalList.class).setup();
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.nextActivity(MainActivity.class);
        String spa = AppConfig.spaSession;
        assertTrue(spa != null && !spa.isEmpty());
        assertEquals("http://127.0.0.1:8080/?spa=" + spa, GetHtmlUrl.getURL("http://127.0.0.1:8080/?spa=<an_spa_session>"));
    }

    /** The site settings' SPA switch on with the gateway's SPA port and shared password, and that SPA user. */
    private static void spaSettings(String user, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyManagerAct.class)
                .putExtra(KeyManagerAct.EXTRA_SITE_IP, LoginDriver.HOST).putExtra(KeyManagerAct.EXTRA_SITE_PORT, "443")
                .putExtra(KeyManagerAct.EXTRA_USER_ID, 1);
        KeyManagerAct site = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        ShSwitchView spa = site.findViewById(R.id.switch_is_start_spa);
        if (!spa.isChecked()) AppState.tap(spa);
        ((EditText) site.findViewById(R.id.et_spa_shared_pwd)).setText("knock-1");
        ((EditText) site.findViewById(R.id.spa_edit_username)).setText(user);
        ((EditText) site.findViewById(R.id.spa_edit_userpass)).setText(password);
        ((EditText) site.findViewById(R.id.spa_edit_port)).setText("60021");
        AppState.click(site.getWindow().getDecorView(), "Allow");
        assertTrue(site.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheGatewaysPageForTheMethod() throws Exception {
        Gateway.set("methods", new JSONArray("[{\"name\": \"localdb\", \"type\": 0, \"desc\": \"Local database\","
                + " \"server\": \"localdb\", \"forget_pass\": 1}]"));
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginMultiSteps form = LoginDriver.loginForm();
        View forgot = form.findViewById(R.id.tv_forgot_pwd);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        AppState.tap(forgot);
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://127.0.0.1:443/prx/000/http/localh/forgetpass?method=localdb", page.getDataString());
    }

    @Test
    public void backSendsTheLogoutAndReturnsToThePortalList() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginMultiSteps form = LoginDriver.loginForm();
        assertEquals(1, NativeLib.getStatus());
        form.onBackPressed();
        LoginDriver.nextActivity(PortalList.class);
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0, "the gateway to end the login");
        assertTrue(form.isFinishing());
        assertEquals("", NativeLib.getSessionCookie());
    }

    @Test
    public void changedSitesFetchTheGatewaysProfiles() {
        AccountStore.sharedFlag = false;
        AccountStore.getInstance().hasChanged = true;
        Robolectric.buildActivity(PortalList.class).setup();
        AccountStore.sharedFlag = false;
        AccountStore.AccountInfo[] sites = AccountStore.getInstance().getAccounts();
        assertEquals(1, sites.length);
        assertEquals("Office", sites[0].getPortalName());
        assertEquals("127.0.0.1", sites[0].getHostOnly());
        assertEquals(443, sites[0].getPort());
    }
}

/** Drives the app as a user would, waiting for what the gateway's thread does. */
final class LoginDriver {
    static final String HOST = "127.0.0.1";

    private LoginDriver() {
    }

    /** A gateway nobody is logged in to and the app's singletons made for this test's Application. */
    static Application freshApp() {
        ShadowVpnBuilder.established = null;
        Gateway.reset();
        ReflectionHelpers.setStaticField(VpnManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AccountStore.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ActivityResultHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppIntentHandler.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        ArrayMobileApp.initApp(app);
        return app;
    }

    /** Idles the main looper (its clock too) until the condition holds; callbacks come on the gateway's thread. */
    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class (others started meanwhile are passed over). */
    static Intent nextActivity(Class<?> activity) {
        Intent[] found = new Intent[1];
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, activity.getSimpleName());
        return found[0];
    }

    /** The portal list with one account for the gateway at 127.0.0.1:443 that shows the login form. */
    static PortalList openPortalList() {
        AccountStore.getInstance().createAccount(HOST, "office", "", false, "portal", "1", "443", "", "",
                0, 0, false, true, false, false, false, false, false);
        return Robolectric.buildActivity(PortalList.class).setup().get();
    }

    /** Taps the login button of the current page. */
    static void clickLogin(PortalList list) {
        ViewPager pager = find(list.getWindow().getDecorView(), ViewPager.class);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(find(pager.getChildAt(0), Button.class));
    }

    /** The LoginMultiSteps the gateway's login request opens. */
    static LoginMultiSteps loginForm() {
        Intent intent = nextActivity(LoginMultiSteps.class);
        LoginMultiSteps form = Robolectric.buildActivity(LoginMultiSteps.class, intent).setup().get();
        // A few frames, so the data binding has bound the form's fields and buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return form;
    }

    /** Types the name and the first password and taps the form's button. */
    static void submit(LoginMultiSteps form, String user, String password) {
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(
                ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0));
        binding.edtUsernameMultiLoginVal.setText(user);
        binding.editText1.setText(password);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(find(binding.getRoot(), Button.class));
    }

    /** The first view of that type, depth first; a Button is a plain button (no check box). */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && !(root instanceof CompoundButton)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
