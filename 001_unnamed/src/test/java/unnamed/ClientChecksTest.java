package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import host.Gateway;

import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.vpn.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The client checks the gateway asks for before the login: the client-security OS rules, the
 * verification rules (ClientVerifier and its rule engine) and the environment check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelL3Test.ShadowTunBuilder.class)
public class ClientChecksTest {

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
        AppConfig.configHost = "";
        AppConfig.configPort = "";
    }

    private static boolean loginFormStarted() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && LoginMultiSteps.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void anOsTheRulesDoNotAllowCancelsTheLoginWithATip() {
        // Only Android 9 devices may connect; Robolectric runs Android 15.
        Gateway.set("clientSecurity", "<ArrayConfig><Device Name=\"Default\" SuccessURL=\"https://127.0.0.1/prx/cs?data=cs-ok-1\">"
                + "<HostIntegrity><RuleSet Type=\"CustomRule\"><RuleZone Type=\"os\"><RuleDefinition Name=\"android9.x\"/>"
                + "</RuleZone></RuleSet></HostIntegrity></Device></ArrayConfig>");
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && ShadowDialog.getLatestDialog() != null, "the refused login");
        assertEquals("cs-ok-1", Gateway.get().answer("onVpnClientSecurity"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("", NativeLib.getSessionCookie());
        assertTrue(!loginFormStarted());
    }

    @Test
    public void aRuleThatEndsTheSessionStopsTheConnection() {
        Gateway.set("cvGlobal", "<Rules><Rule Name=\"net\"><Triggers><prelogin/></Triggers><Body><Condition>"
                + "<Eval><networktype/></Eval><Case Value=\"default\"><termsess/></Case></Condition></Body></Rule></Rules>");
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0, "the stopped session");
        assertEquals("", NativeLib.getSessionCookie());
        assertTrue(VpnManager.getInstance().getVpnStatus() != VpnManager.STATUS_CONNECTED);
    }

    @Test
    public void aClientOlderThanTheGatewaysIsStoppedForTheUpdate() {
        // The gateway offers client 1.1 (gateway.json); this one is 1.0. Its configuration is read from this machine.
        Gateway.set("checkUpdate", true);
        AppConfig.configHost = LoginDriver.HOST;
        AppConfig.configPort = "443";
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "v1.1".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), "the update dialog");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0, "the ended login");
        assertEquals("", NativeLib.getSessionCookie());
        assertEquals(VpnManager.STATUS_IDLE, VpnManager.getInstance().getVpnStatus());
        Application app = RuntimeEnvironment.getApplication();
        String opened = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) opened = i.getDataString();
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith(".MainActivity"));
        }
        assertEquals("http://127.0.0.1:8080/isecsp.apk", opened);
    }

    @Test
    public void theEnvironmentCheckReportsTheDeviceToTheGateway() {
        PackageInfo recorder = new PackageInfo();
        recorder.packageName = "com.example.recorder";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(recorder);
        Gateway.set("envCheck", "{\"detectionshow\":false,\"checkOSversion\":true,\"softblacklist\":true,"
                + "\"softblacklistdetail\":[{\"packagename\":\"com.example.recorder\"},{\"packagename\":\"com.example.absent\"}]}");
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.loginForm();
        String report = Gateway.get().answer("onVpnClientSecurityRuleCheck");
        assertTrue(report, report.contains("&OSVersion=Android 15&"));
        assertTrue(report, report.contains("&softBlacklistDetail=1&"));
        assertTrue(report, report.contains("illegalBlackSoftInstall=com.example.recorder&"));
    }
}
