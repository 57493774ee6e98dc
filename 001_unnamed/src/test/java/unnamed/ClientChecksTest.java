package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import host.Gateway;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.vpn.NativeLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The client checks the gateway asks for before the login: the client-security OS rules, the
 * verification rules (ClientVerifier and its rule engine) and the environment check.
 */
@RunWith(RobolectricTestRunner.class)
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
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && ShadowDialog.getLatestDialog() != null
                && Gateway.get().answer("onVpnClientSecurity") != null, "the refused login");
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
        AppState.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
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

    /** The CA that signed the gateway's certificate (gateway.json "serverCert"), and another one. */
    private static final String GATEWAY_CA = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBSzCB8aADAgECAhQAuOD/n8yIXmVqHeYpyYIOVjpryjAKBggqhkjOPQQDAjAa\n"
            + "MRgwFgYDVQQDDA9HYXRld2F5IFRlc3QgQ0EwIBcNMjAwMTAxMDAwMDAwWhgPMjA2\n"
            + "MDAxMDEwMDAwMDBaMBoxGDAWBgNVBAMMD0dhdGV3YXkgVGVzdCBDQTBZMBMGByqG\n"
            + "SM49AgEGCCqGSM49AwEHA0IABB1NmjdFLlqEomCp2aRaL2zq+UXbVA+Dc9s0t1ni\n"
            + "/YEPRIrwqjJErYRGq7Pdv1FKmNA0jfBzKsQYk83o5aQJxUWjEzARMA8GA1UdEwEB\n"
            + "/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhAKfj2Y9MAJGjHBm5SV1kwUxQB03T\n"
            + "ZlgQrCjgYEBc9nMxAiEAxf/gMLR/Op3lUw1HPNkfr/deYe2A6+V7kRPl1ykZ/WQ=\n"
            + "-----END CERTIFICATE-----\n";
    private static final String OTHER_CA = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBOzCB46ADAgECAhRZIq8Xe4ZiPlgfiK/s41ETOpzegzAKBggqhkjOPQQDAjAT\n"
            + "MREwDwYDVQQDDAhPdGhlciBDQTAgFw0yMDAxMDEwMDAwMDBaGA8yMDYwMDEwMTAw\n"
            + "MDAwMFowEzERMA8GA1UEAwwIT3RoZXIgQ0EwWTATBgcqhkjOPQIBBggqhkjOPQMB\n"
            + "BwNCAARR0c1pq4r+oeX83fdPEEnceI+hiVvqRqD8249tX5t6jEojD+AE1fWwKcEn\n"
            + "qgDmqYGDcHyqOT4WJA8wR97ryLS3oxMwETAPBgNVHRMBAf8EBTADAQH/MAoGCCqG\n"
            + "SM49BAMCA0cAMEQCIFFeSuUBqZqp/usPjzDmDE2Ww778UczBrBJgpypePDHnAiB7\n"
            + "teLt8lfVs/v3z4l2Eay/ib0JC6Rd1AanRDcgO0jEmw==\n"
            + "-----END CERTIFICATE-----\n";

    /** Serves the CA file on this machine and has the gateway name its URL before the login. */
    private static HttpServer serveCa(String pem) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ca.pem", x -> {
            byte[] body = pem.getBytes(StandardCharsets.US_ASCII);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        Gateway.set("caUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/ca.pem");
        return server;
    }

    @Test
    public void aServerCertificateTheDownloadedCaSignedLetsTheLoginGoOn() throws Exception {
        HttpServer server = serveCa(GATEWAY_CA);
        try {
            LoginDriver.clickLogin(LoginDriver.openPortalList());
            LoginDriver.loginForm();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown == null || shown.findViewById(R.id.txtSvrCertErr) == null);
            // The CA is kept as the site's server certificate.
            assertTrue(AccountStore.getInstance().getAccounts()[0].getServerCertAlias().startsWith("ca.pem-==-"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aServerCertificateAnotherCaSignedIsRefusedWithTheCertificateDialog() throws Exception {
        HttpServer server = serveCa(OTHER_CA);
        try {
            LoginDriver.clickLogin(LoginDriver.openPortalList());
            LoginDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txtSvrCertErr) != null, "the certificate dialog");
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txtSvrCertErr);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cer_untrust_error), text.getText().toString());
            assertTrue(!loginFormStarted());
        } finally {
            server.stop(0);
        }
    }
}
