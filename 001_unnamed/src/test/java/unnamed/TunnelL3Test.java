package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.VpnService;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import host.Gateway;
import host.ShadowVpnBuilder;

import java.net.InetAddress;
import java.util.List;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.NetworkResourcesActivity;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.ics.ArrayVpnService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The L3 tunnel after a login from the portal list: ActivityResultHelper binds ArrayVpnService,
 * the gateway sends its tunnel configuration (gateway.json) and the service builds the interface.
 */
@RunWith(RobolectricTestRunner.class)
public class TunnelL3Test {

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
    }

    @Test
    public void tunnelGetsTheZoneMinusExcludesTheDnsAndTheAssignedAddress() throws Exception {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");

        VpnService.Builder builder = ShadowVpnBuilder.established;
        List<LinkAddress> addresses = ReflectionHelpers.getField(builder, "mAddresses");
        assertEquals("10.8.0.2/24", addresses.get(0).toString());
        List<RouteInfo> routes = ReflectionHelpers.getField(builder, "mRoutes");
        assertTrue(routed(routes, "10.1.2.3"));
        assertTrue(routed(routes, "10.200.0.1"));
        assertTrue(routed(routes, "192.168.10.20"));
        assertFalse(routed(routes, "10.9.1.1"));
        assertFalse(routed(routes, "192.168.11.1"));
        assertFalse(routed(routes, LoginDriver.HOST));
        Object config = ReflectionHelpers.getField(builder, "mConfig");
        List<String> dns = ReflectionHelpers.getField(config, "dnsServers");
        assertEquals("10.8.0.1", dns.get(0));
        assertEquals("10.8.0.2", ActivityResultHelper.getInstance().getIpAddress());
        assertTrue(ArrayVpnService.zoneIpList.contains("192.168.10.0/255.255.255.0"));
        assertTrue(ArrayVpnService.excludeList.contains("10.9.0.0/255.255.0.0"));

        // The network resources page shows the tunnel's address and the gateway's DNS server.
        NetworkResourcesActivity resources = Robolectric.buildActivity(NetworkResourcesActivity.class).setup().get();
        assertEquals("10.8.0.2", ((TextView) resources.findViewById(R.id.tv_ip_address)).getText().toString());
        assertEquals(1, ((RecyclerView) resources.findViewById(R.id.rv_dns_list)).getAdapter().getItemCount());
    }

    /** wanda's own tunnel text (gateway.json) without the WireGuard setting: the L3 tunnel comes up. */
    @Test
    public void aWireGuardUserWithoutTheSettingGetsTheL3Tunnel() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "wanda", "wanda-pass-12");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
        assertEquals("10.8.0.2", ActivityResultHelper.getInstance().getIpAddress());
    }

    @Test
    public void aConfigurationRoutingEveryAddressIsRefusedAndTheConnectionFails() {
        Gateway.set("tunnel", "Assigned IP:10.8.0.2/255.255.255.0\nZone List:255.255.255.255/255.255.255.255\n"
                + "DNS Server:10.8.0.1\nTunnel Socket:\n");
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        // The failure sets the error code, then the tunnel state, then the status: wait for all of them.
        LoginDriver.waitFor(() -> VpnManager.getInstance().getLastErrorCode() == 138 && NativeLib.getStatus() == 0
                && ActivityResultHelper.getInstance().getTunnelState() == 0
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE, "the refused tunnel");
        assertEquals(null, ShadowVpnBuilder.established);
    }

    @Test
    public void aConfigurationWithNoAddressIsRefusedByTheDeviceAndTheConnectionFails() {
        Gateway.set("tunnel", "Zone List:10.77.0.0/255.255.0.0\nDNS Server:10.8.0.1\nTunnel Socket:\n");
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        // The service tries the interface for 10 s before it gives up.
        LoginDriver.waitFor(() -> ArrayVpnService.zoneIpList.contains("10.77.0.0/255.255.0.0"), "the configuration");
        LoginDriver.waitFor(() -> NativeLib.getStatus() == 0 && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_IDLE,
                "the refused interface");
        assertEquals(null, ShadowVpnBuilder.established);
    }

    @Test
    public void allowedAppsIpv6LinesAndTheGatewaysDnsFlagsReachTheBuilder() throws Exception {
        Gateway.set("tunnel", "Assigned IP:10.8.0.2/255.255.255.0\nZone List:10.0.0.0/255.0.0.0\nDNS Server:10.8.0.1\n"
                + "App White List:\n[{\"whiteapp\":\"net.zenlevik.isecsp.browser\"}]\n"
                + "Assigned IPv6:fd00::2/ffff:ffff:ffff:ffff::/fd00::1\nIPv6Zone List:fd10::/ffff::\n"
                + "IPv6 Exclude List:fd10:1::/ffff:ffff::\nTunnel Socket:\n");
        // All DNS to the gateway (1) and the system's DNS servers into the VPN (32).
        Gateway.set("mpFlags", 1 | 32);
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");

        VpnService.Builder builder = ShadowVpnBuilder.established;
        Object config = ReflectionHelpers.getField(builder, "mConfig");
        List<String> apps = ReflectionHelpers.getField(config, "allowedApplications");
        assertEquals("[net.zenlevik.isecsp.browser]", apps.toString());
        List<LinkAddress> addresses = ReflectionHelpers.getField(builder, "mAddresses");
        assertEquals(InetAddress.getByName("fd00::2"), addresses.get(1).getAddress());
        assertEquals(64, addresses.get(1).getPrefixLength());
        List<RouteInfo> routes = ReflectionHelpers.getField(builder, "mRoutes");
        assertTrue(routed(routes, "fd10:2::1"));
        assertFalse(routed(routes, "fd10:1::1"));
        // The device's DNS server (the device's: 192.168.1.53) comes first and is routed into the tunnel.
        List<String> dns = ReflectionHelpers.getField(config, "dnsServers");
        assertEquals("192.168.1.53", dns.get(0));
        assertTrue(dns.contains("10.8.0.1"));
        assertTrue(routed(routes, "192.168.1.53"));
    }

    @Test
    public void aFullTunnelKeepsTheDevicesLanOutWhenTheGatewayAllowsIt() throws Exception {
        Gateway.set("tunnel", "Assigned IP:10.8.0.2/255.255.255.0\nZone List:\nDNS Server:10.8.0.1\nTunnel Socket:\n");
        Gateway.set("lan", new org.json.JSONArray(List.of("lo", "127.0.0.1", "255.0.0.0", "wlan0", "192.168.5.10", "255.255.255.0")));
        // Resource flag 2: the LAN stays local.
        Gateway.set("resourceFlags", 2);
        assertFullTunnelWithoutTheLan();
    }

    /** A white list on one line and an IPv6 zone after the full-tunnel zone: the lines after both still count. */
    @Test
    public void aOneLineWhiteListAndAnIpv6ZoneKeepTheFullTunnelsRoutes() throws Exception {
        Gateway.set("tunnel", "App White List:[{\"whiteapp\":\"net.zenlevik.isecsp.browser\"}]\nAssigned IP:10.8.0.2/255.255.255.0\n"
                + "Zone List:\nIPv6Zone List:fd10::/ffff::\nDNS Server:10.8.0.1\nTunnel Socket:\n");
        Gateway.set("lan", new org.json.JSONArray(List.of("wlan0", "192.168.5.10", "255.255.255.0")));
        Gateway.set("resourceFlags", 2);
        assertFullTunnelWithoutTheLan();
        assertEquals("Full Tunnel", ActivityResultHelper.getInstance().getMode());
    }

    /** alice logs in; the tunnel routes the internet but not the device's LAN 192.168.5.0/24. */
    private static void assertFullTunnelWithoutTheLan() throws Exception {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the tunnel");
        List<RouteInfo> routes = ReflectionHelpers.getField(ShadowVpnBuilder.established, "mRoutes");
        assertTrue(routed(routes, "8.8.8.8"));
        assertFalse(routed(routes, "192.168.5.20"));
    }

    private static boolean routed(List<RouteInfo> routes, String address) throws Exception {
        InetAddress a = InetAddress.getByName(address);
        for (RouteInfo r : routes) {
            if (r.getDestination().contains(a)) return true;
        }
        return false;
    }
}
