package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.webkit.CookieManager;

import com.android.common.utils.SpUtils;

import host.Gateway;
import host.ShadowVpnBuilder;

import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenlevik.isecsp.activity.GlobalDialogActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.util.VpnReconnectUtil;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The L3 connection after a login from the portal list (gateway.json: alice): its status on the
 * screens' callback and in the notification, the resource model, and each way it ends or comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectionControlTest.ShadowRestart.class)
public class ConnectionControlTest {

    /** A restart ends the process (System.exit): the test keeps which restart was asked for. */
    @Implements(className = "net.zenlevik.isecsp.util.RestartAppUtil", isInAndroidSdk = false)
    public static class ShadowRestart {
        static final List<String> asked = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void restart() {
            asked.add("restart");
        }

        @Implementation
        protected static void restart_auto_connect() {
            asked.add("restart_auto_connect");
        }
    }

    /** What a screen registered with VpnManager hears. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() {
        ShadowRestart.asked.clear();
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
        AppConfig.isReconnecting = false;
    }

    /** Logs alice in and waits for the tunnel, with a screen listening to the status. */
    private void connect() {
        Binder binder = new Binder();
        VpnManager.getInstance().registerCallback((VpnServiceCallback) Proxy.newProxyInstance(
                VpnServiceCallback.class.getClassLoader(), new Class<?>[] {VpnServiceCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("asBinder")) return binder;
                    heard.add(m.getName() + (a != null && a.length == 1 ? "(" + a[0] + ")" : ""));
                    return m.getReturnType() == int.class ? 0 : null;
                }));
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
    }

    private static String notificationTitle() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(VpnManager.NOTIFICATION_ID);
        return n == null ? null : shadowOf(n).getContentTitle().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void statusReachesTheScreensAndTheNotification() {
        connect();
        assertTrue(heard.toString(), heard.contains("onConnecting") && heard.contains("onConnected"));
        assertEquals(text(R.string.vpn_connected_noti), notificationTitle());
        assertEquals(2, ActivityResultHelper.getInstance().getTunnelState());
    }

    @Test
    public void resourcesBookmarksSsoAndAccessModesFillTheResourceModel() {
        // A web resource is named by its ID (the link), a bookmark by its url.
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>2</vpnpolicy></Portal><WebApps>"
                + "<WebApp ID=\"http://127.0.0.1:8080/\" Desc=\"Intranet\"></WebApp></WebApps><NativeApps></NativeApps></Host>");
        Gateway.set("sso", "[{\"url\":\"http://127.0.0.1:8080/\",\"cookie\":\"SID=sso-1\"}]");
        connect();
        List<String> urls = new ArrayList<>();
        for (WebAppList.WebApp app : ArpConfig.getInstance().getWebAppConfig().getWebApps()) urls.add(app.getUrl());
        assertTrue(urls.toString(), urls.contains("http://127.0.0.1:8080/") && urls.contains("http://127.0.0.1:8080/wiki"));
        assertEquals(2, ArpConfig.getInstance().getVpnType());
        assertArrayEquals(new String[] {"1", "2"}, VpnManager.getInstance().getAccessModeNames());
        assertArrayEquals(new String[] {"Full tunnel", "Web only"}, VpnManager.getInstance().getAccessModeDescriptions());
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:8080/").contains("SID=sso-1"));
        assertTrue(ArpConfig.getInstance().getWebAppConfig().getWebApp(0).isReady());
    }

    @Test
    public void dynamicAclAsksThisMachinesAclServerToPermitTheDefaultHost() throws Exception {
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>2</vpnpolicy><acldynamic>1</acldynamic>"
                + "</Portal><WebApps></WebApps><NativeApps></NativeApps></Host>");
        // The ACL server: the run's setting isecsp.acl.server points it at 127.0.0.1.
        try (DatagramSocket acl = new DatagramSocket(1314, InetAddress.getLoopbackAddress())) {
            acl.setSoTimeout(20000);
            connect();
            DatagramPacket rule = new DatagramPacket(new byte[1024], 1024);
            acl.receive(rule);
            byte[] m = rule.getData();
            assertEquals(rule.getLength() - 6, (m[4] & 0xff) << 8 | (m[5] & 0xff));
            acl.send(new DatagramPacket(new byte[4], 4, rule.getSocketAddress()));
        } finally {
            ReflectionHelpers.setField(PortalSettings.getInstance(), "aclDynamic", false);
        }
    }

    @Test
    public void l4ConnectionSendsTheDefaultAclOnceAndNotAgainAfterSuccess() throws Exception {
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>1</vpnpolicy><acldynamic>1</acldynamic>"
                + "</Portal><WebApps></WebApps><NativeApps></NativeApps></Host>");
        // The gateway's ACL server (the native sends to it): the setting isecsp.acl.server points it at 127.0.0.1.
        try (DatagramSocket acl = new DatagramSocket(1314, InetAddress.getLoopbackAddress())) {
            acl.setSoTimeout(20000);
            LoginDriver.clickLogin(LoginDriver.openPortalList());
            LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
            DatagramPacket rule = new DatagramPacket(new byte[1024], 1024);
            acl.receive(rule);
            byte[] m = rule.getData();
            StringBuilder text = new StringBuilder();
            for (int i = 6; i < rule.getLength(); i++) text.append((char) (m[i] ^ m[1]));
            assertEquals("50 IP TCP:0.0.0.0/0 PERMIT 50 IP UDP:0.0.0.0/0 PERMIT", text.toString());
            acl.send(new DatagramPacket(new byte[4], 4, rule.getSocketAddress()));
            acl.setSoTimeout(2000);
            try {
                acl.receive(rule);
                throw new AssertionError("the ACL was sent again after it was applied");
            } catch (SocketTimeoutException expected) {
                // applied once
            }
        } finally {
            ReflectionHelpers.setField(PortalSettings.getInstance(), "aclDynamic", false);
        }
    }

    @Test
    public void tunnelOnlyStopKeepsTheLoginSession() {
        connect();
        String session = NativeLib.getSessionCookie();
        VpnManager.getInstance().stopTunnelOnly();
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && ActivityResultHelper.getInstance().getTunnelState() == 0,
                "the tunnel to stop");
        assertEquals(session, NativeLib.getSessionCookie());
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
        // With no tunnel running the stop still ends the connection.
        VpnManager.getInstance().stopL3Vpn();
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE, "the stop");
        assertEquals(text(R.string.vpn_disconnected_noti), notificationTitle());
    }

    /** The resources page's VPN switch turned off (a tunnel-only stop), then the main screen's reconnect: connected again. */
    @Test
    public void aReconnectAfterTheVpnSwitchIsTurnedOffConnectsAgain() {
        connect();
        ArpConfig.getInstance().setVpnType(3);
        VpnManager.getInstance().stopTunnelOnly();
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && ActivityResultHelper.getInstance().getTunnelState() == 0,
                "the tunnel to stop");
        VpnReconnectUtil.reconnect();
        LoginDriver.waitFor(() -> ActivityResultHelper.getInstance().getTunnelState() == 2
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the reconnect");
    }

    @Test
    public void stopEndsTheConnection() {
        connect();
        VpnManager.getInstance().stopL3Vpn();
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE, "the stop");
        assertEquals(0, NativeLib.getStatus());
        assertTrue(heard.toString(), heard.contains("onDisconnected(0)"));
        assertEquals(text(R.string.vpn_disconnected_noti), notificationTitle());
        assertEquals(0, ActivityResultHelper.getInstance().getTunnelState());
    }

    @Test
    public void logoutFromTheMainScreenStopsAndRestarts() {
        connect();
        Intent intent = LoginDriver.nextActivity(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainActivity.logoutFromActivity(main);
        LoginDriver.waitFor(() -> VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE
                && ShadowRestart.asked.contains("restart"), "the logout");
        assertEquals(0, NativeLib.getStatus());
        assertTrue(AppConfig.isUserLogout);
    }

    @Test
    public void theLauncherPageGetsTheSessionAndTokenAndASavedTlsProtocolTurnsSm2() throws Exception {
        AppConfig.isPortalOpened = false;
        AppConfig.netauthToken = "";
        // TLS 1.0 was saved for the site; once connected the SM2 protocol is saved instead.
        SpUtils.getInstence().saveInt(AppConstants.CURRENT_VSITE_SSL_KEY_NAME + LoginDriver.HOST, 1);
        Gateway.set("values", new JSONObject().put("7", "1").put("8", "\"https://127.0.0.1/portal?s=<an_session>&t=<an_netauth_token>\""));
        connect();
        assertEquals(4, SpUtils.getInstence().getInt(AppConstants.CURRENT_VSITE_SSL_KEY_NAME + LoginDriver.HOST));
        Intent intent = LoginDriver.nextActivity(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent page = shadowOf(main).getNextStartedActivity();
        while (page != null && !Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(main).getNextStartedActivity();
        assertEquals("https://127.0.0.1/portal?s=" + NativeLib.getSessionCookie() + "&t=" + NativeLib.getAccessToken(),
                page.getDataString());
    }

    @Test
    public void reconnectBringsTheTunnelBackOnTheSameSession() {
        connect();
        String session = NativeLib.getSessionCookie();
        // The gateway's link drops and comes back.
        Gateway.get().drop(true);
        LoginDriver.waitFor(() -> heard.contains("onReconnecting") && VpnManager.getInstance().isReconnected(), "the link");
        assertTrue(!AppConfig.isReconnecting && !VpnManager.getInstance().reconnecting);
        // The app's own reconnect: the tunnel is stopped and set up again.
        ShadowVpnBuilder.established = null;
        VpnManager.getInstance().sessionHandler.sendEmptyMessage(0);
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null && NativeLib.getStatus() == 1,
                "the new tunnel");
        assertEquals(session, NativeLib.getSessionCookie());
        assertNotNull(ActivityResultHelper.getInstance().getIpAddress());
    }

    @Test
    public void aLostLinkAfterFailedPingsReconnectsTheTunnel() {
        connect();
        String session = NativeLib.getSessionCookie();
        // The main screen's ping loop failed and asked for a reconnect; then the gateway loses the link.
        VpnManager.loopPingReconnect = true;
        ShadowVpnBuilder.established = null;
        try {
            Gateway.get().loseLink();
            LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null && NativeLib.getStatus() == 1,
                    "the new tunnel");
            assertEquals(session, NativeLib.getSessionCookie());
            assertTrue(!VpnManager.loopPingReconnect);
        } finally {
            VpnManager.loopPingReconnect = false;
            AppConfig.loopPingFailed = false;
        }
    }

    @Test
    public void theSeventhReconnectAsksForARestart() {
        connect();
        for (int i = 1; i <= 7; i++) {
            int attempt = i;
            Gateway.get().drop(true);
            LoginDriver.waitFor(() -> VpnManager.getInstance().reconnectAttempts == attempt, "reconnect " + attempt);
            if (i == 6) {
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    assertTrue(started.getComponent() == null
                            || !GlobalDialogActivity.class.getName().equals(started.getComponent().getClassName()));
                }
            }
        }
        LoginDriver.nextActivity(GlobalDialogActivity.class);
    }

    @Test
    public void sessionTimeoutRestartsForANewLogin() {
        connect();
        Gateway.get().drop(false);
        LoginDriver.waitFor(() -> !ShadowRestart.asked.isEmpty() && heard.contains("onDisconnected(6)"), "the timeout");
        assertEquals("restart", ShadowRestart.asked.get(0));
        assertTrue(VpnManager.getInstance().isLogoutByUser());
        assertEquals("", NativeLib.getSessionCookie());
    }

    @Test
    public void afterATimeoutThePortalListStartsTheLastStartAgainWithALogin() {
        connect();
        String flags = Gateway.get().answer("startFlags");
        String session = NativeLib.getSessionCookie();
        VpnManager.getInstance().getCurrentAccount().setAutoReconnect(true);
        Gateway.get().drop(false);
        LoginDriver.waitFor(() -> !ShadowRestart.asked.isEmpty() && heard.contains("onDisconnected(6)"), "the timeout");
        // The portal list is created again: it starts the last start again, without a session, so the gateway asks who logs in.
        heard.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Robolectric.buildActivity(PortalList.class).setup();
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(flags, Gateway.get().answer("startFlags"));
        assertTrue(heard.toString(), heard.contains("onConnected"));
        assertTrue(!NativeLib.getSessionCookie().isEmpty() && !session.equals(NativeLib.getSessionCookie()));
        assertTrue(!VpnManager.getInstance().disconnectedByError);
    }
}
