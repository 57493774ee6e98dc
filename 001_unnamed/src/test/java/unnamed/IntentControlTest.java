package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.com.infosec.mobile.android.util.Util;

import host.Gateway;
import host.ShadowVpnBuilder;

import net.zenlevik.isecsp.browser.ISecSPWebview;
import net.zenlevik.isecsp.portal.IntentHandlerActivity;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app drives the VPN through isecsp:// links handled by IntentHandlerActivity. */
@RunWith(RobolectricTestRunner.class)
public class IntentControlTest {

    @Before
    public void setUp() {
        shadowOf(LoginDriver.freshApp()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Gateway.reset();
    }

    private static IntentHandlerActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(IntentHandlerActivity.class, intent).create().get();
    }

    /** Logs alice in from the portal list until the tunnel is up. */
    private static void connect() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && ActivityResultHelper.getInstance().getTunnelState() == VpnManager.STATUS_CONNECTED, "the tunnel");
    }

    @Test
    public void loginLinkSignsInWithItsNamePasswordAndMethod() {
        AppConfig.deviceIdentifier = ""; // the link is the app's first screen
        open("isecsp://127.0.0.1:443/login?username=alice&password=alice-pass-1&method=localdb");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
        assertEquals("alice", VpnManager.getInstance().getUserName());
        assertTrue(NativeLib.getSessionCookie().startsWith("NAME=portal+"));
        // The login sends the device id that the portal list gives the device.
        String device = Util.getIdentifier(RuntimeEnvironment.getApplication());
        assertFalse(device.isEmpty());
        assertEquals(device, VpnManager.getInstance().getCurrentAuthInput().getDeviceId());
        // The calling app hears the state and the device id on its broadcast.
        boolean told = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            told |= AppIntentHandler.ACTION_VPN.equals(i.getAction())
                    && i.getIntExtra(AppIntentHandler.EXTRA_VPN_STATUS, -1) == AppIntentHandler.STATE_CONNECTED
                    && device.equals(i.getStringExtra(AppIntentHandler.EXTRA_DEVICE_ID));
        }
        assertTrue(told);
    }

    @Test
    public void loginLinkKeepsAPlusAndAPercentOfThePassword() throws Exception {
        Gateway.set("users", new JSONArray("[{\"name\": \"alice\", \"password\": \"a+b%c\", \"methods\": [\"localdb\"]}]"));
        AppConfig.deviceIdentifier = "";
        open("isecsp://127.0.0.1:443/login?username=alice&password=" + Uri.encode("a+b%c") + "&method=localdb");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
    }

    @Test
    public void getstatusAnswersTheCallerWithTheStatus() {
        connect();
        IntentHandlerActivity activity = open("isecsp://127.0.0.1/getstatus");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(VpnManager.STATUS_CONNECTED, shadowOf(activity).getResultIntent().getIntExtra("VPN_STATUS", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stopvpnStopsOnlyTheTunnel() {
        connect();
        String session = NativeLib.getSessionCookie();
        open("isecsp://127.0.0.1/stopvpn");
        LoginDriver.waitFor(() -> ActivityResultHelper.getInstance().getTunnelState() == VpnManager.STATUS_IDLE
                && NativeLib.getStatus() == 0, "the tunnel to stop");
        assertEquals(session, NativeLib.getSessionCookie());
    }

    @Test
    public void logoutStopsTheVpn() {
        connect();
        open("isecsp://127.0.0.1/logout");
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE
                && NativeLib.getStatus() == 0, "the VPN to stop");
        assertEquals(VpnManager.STATUS_IDLE, ActivityResultHelper.getInstance().getTunnelState());
    }

    /** The logout ends the gateway's session: a startvpn link with it asks for a login and brings no tunnel up. */
    @Test
    public void startvpnWithTheSessionOfALogoutAsksForALogin() {
        connect();
        String session = NativeLib.getSessionCookie();
        open("isecsp://127.0.0.1/logout");
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE, "the VPN to stop");
        ShadowVpnBuilder.established = null;
        open("isecsp://127.0.0.1:443/startvpn?username=alice&session=" + Uri.encode(session));
        LoginDriver.nextActivity(net.zenlevik.isecsp.portal.LoginMultiSteps.class);
        assertEquals(null, ShadowVpnBuilder.established);
    }

    @Test
    public void setcodeOpensTheOauthPageWithTheCode() throws Exception {
        // A method signed in by the partner app, which hands its code back through isecsp://setcode.
        Gateway.set("methods", new JSONArray("[{\"name\": \"partner\", \"type\": 0, \"server\": \"partner\","
                + " \"desc\": \"Partner(oauth=/prx/000/http/localhost/setcode?code=<reliao>)\"}]"));
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.iqiyi.hotchat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0, "the gateway to end the login");

        open("isecsp://setcode?code=c0de42");
        Intent page = LoginDriver.nextActivity(ISecSPWebview.class);
        assertEquals("https://127.0.0.1:443/prx/000/http/localhost/setcode?code=c0de42", page.getStringExtra("load_url"));
    }
}
