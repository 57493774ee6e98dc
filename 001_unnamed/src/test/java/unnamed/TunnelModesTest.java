package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import host.Gateway;
import host.ShadowVpnBuilder;
import host.StartRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.util.ToL4UrlUtil;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The other ways the connection is carried after a login from the portal list: the L4 proxy
 * (resources reached through the gateway's proxy entries), WireGuard data centres and IPsec.
 */
@RunWith(RobolectricTestRunner.class)
public class TunnelModesTest {
    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
        AppConfig.useWireguard = false;
        AppConfig.useIpsec = false;
    }

    private static void login(String user, String password) {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), user, password);
    }

    @Test
    public void l4PolicyConnectsWithoutATunnelAndProxiesResources() throws Exception {
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>1</vpnpolicy></Portal>"
                + "<WebApps></WebApps><NativeApps></NativeApps></Host>");
        try (ServerSocket resource = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            serveOnce(resource);
            login("alice", "alice-pass-1");
            LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED
                    && NativeLib.getStatus() == 1, "the L4 session");
            assertEquals(1, VpnManager.getInstance().tunnelType);
            assertEquals(null, ShadowVpnBuilder.established);

            String url = ToL4UrlUtil.getInstance().getL4Url("http(l4vpn)://127.0.0.1:" + resource.getLocalPort() + "/page");
            URL local = new URL(url);
            assertEquals("127.0.0.1", local.getHost());
            assertEquals("/page", local.getPath());
            try (Socket s = new Socket("127.0.0.1", local.getPort()); InputStream in = s.getInputStream()) {
                assertEquals("resource-page", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            assertEquals("resource-page".length(), NativeLib.getStats()[0]);
            // A web app's <an_token> becomes the session's access-network token.
            String app = ToL4UrlUtil.getInstance().getL4Url("http://127.0.0.1/app?t=<an_token>");
            assertEquals("http://127.0.0.1/app?t=" + NativeLib.getValue(1, "", 512), app);
            // The host named again in the query stays there.
            String back = "/page?from=127.0.0.1:" + resource.getLocalPort();
            assertEquals(back, new URL(ToL4UrlUtil.getInstance().getL4Url("http(l4vpn)://127.0.0.1:" + resource.getLocalPort() + back)).getFile());

            // The resource refuses: the entry ends the connection at once and serves the next one.
            resource.close();
            try (Socket s = new Socket("127.0.0.1", local.getPort())) {
                s.setSoTimeout(5000);
                assertEquals(-1, s.getInputStream().read());
            }
            try (ServerSocket again = new ServerSocket(resource.getLocalPort(), 5, InetAddress.getLoopbackAddress());
                 Socket s = new Socket("127.0.0.1", local.getPort())) {
                serveOnce(again);
                s.setSoTimeout(5000);
                assertEquals("resource-page", new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    /** A resource that sends one page to its first connection. */
    private static void serveOnce(ServerSocket resource) {
        new Thread(() -> {
            try (Socket s = resource.accept(); OutputStream out = s.getOutputStream()) {
                out.write("resource-page".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Test
    public void wireGuardAsksForADataCentreAndStartsTheTunnelThere() throws Exception {
        AppConfig.useWireguard = true;
        LoginDriver.freshApp();
        // wanda's gateway (gateway.json) lists two data centres.
        login("wanda", "wanda-pass-12");
        LoginDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LoginDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class) != null,
                "the data-centre list");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = LoginDriver.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        AppState.tap(list.getChildAt(1));
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED
                && NativeLib.getStatus() == 1, "the WireGuard tunnel");
        JSONObject started = new JSONObject(Gateway.get().answer("wireGuardStart1"));
        assertEquals("wg-shanghai", started.getString("wg_name"));
        assertEquals("10.8.0.2/32", started.getString("client_ip"));
        assertTrue(ArrayMobileApp.getVpnBackend().getFd() > 0);
        assertEquals(null, ShadowVpnBuilder.established);
    }

    @Test
    public void ipsecListStartsTheStrongSwanClientAndItsTunnelIsHandedBack() {
        AppConfig.useIpsec = true;
        // isaac's gateway (gateway.json) lists an IPsec server and its configuration.
        PortalList list = LoginDriver.openPortalList();
        LoginDriver.clickLogin(list);
        LoginDriver.submit(LoginDriver.loginForm(), "isaac", "isaac-pass-13");
        Intent ike = LoginDriver.nextActivity(org.strongswan.android.ui.MainActivity.class);
        assertEquals("aes256-sha256-modp2048", ike.getStringExtra("KEY_IPSEC_IKE"));
        assertEquals("10.0.0.0/8", ike.getStringExtra("KEY_IPSEC_ALLOWED_IPS"));
        // The strongSwan screen covers the portal list, which comes back when it closes.
        StartRunner.cover(list, org.strongswan.android.ui.MainActivity.class, ike);
        LoginDriver.nextActivity(MainActivity.class);
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED
                && NativeLib.getStatus() == 1, "the IPsec tunnel");
        assertEquals(org.strongswan.android.logic.CharonVpnService.getFdd(), VpnManager.getInstance().configResult);
        assertEquals(null, ShadowVpnBuilder.established);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
