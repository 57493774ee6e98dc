package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import host.Gateway;
import host.ShadowVpnBuilder;

import java.time.Duration;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The resources page of the main screen after alice's login through the stand-in gateway
 * (gateway.json: split-tunnel policy, access modes "1,2"): the VPN switch row, the online time,
 * the banner, the access-mode list picked and saved, the data-centre chooser of a WireGuard gateway
 * (wanda) with its L3 bookmark, a web resource opened from its group, a folder of web resources, the
 * desktops of a user whose own policy keeps them (judy) and a sandbox resource (sam).
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesPageTest {

    private MainActivity main;
    private ResourceFragment page;

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    /** Logs the user in from the portal list and opens the main screen on the resources page. */
    private void logIn(String user, String password) {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), user, password);
        Intent intent = LoginDriver.nextActivity(MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResourceFragment) page = (ResourceFragment) f;
        }
    }

    @After
    public void tearDown() {
        Gateway.reset();
        // The data centres are process-wide: the next test starts without them.
        VpnParamsPreparer.getInstance().getState().setWgConfig(null);
        VpnParamsPreparer.selectedPosition = 0;
        VpnParamsPreparer.showDataCenterList = true;
        AppConfig.wgSwitchSelected = false;
        AppConfig.useWireguard = false;
        AppConfig.showAllResources = false;
        AppConfig.ipAssignEnabled = false;
    }

    private ShSwitchView vpnSwitch() {
        return page.getView().findViewById(R.id.switchVpn);
    }

    /** The drawable the status icon shows. */
    private int statusIcon() {
        return shadowOf(ResourceFragment.getViewModel(page).getBinding().statusIcon.getBackground()).getCreatedFromResId();
    }

    /** The shown cell of that name in the resource groups. */
    private View cell(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ResourceFragment.getViewModel(page).getBinding().resourceList;
        for (int g = 0; g < list.getChildCount(); g++) {
            RecyclerView cells = ((ResourceItemBinding) DataBindingUtil.getBinding(list.getChildAt(g))).itemRecycler;
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView text = cells.getChildAt(i).findViewById(R.id.resource_child_name);
                if (name.equals(text.getText().toString().trim())) return cells.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean tunnelUp() {
        return ActivityResultHelper.getInstance().getTunnelState() == 2;
    }

    @Test
    public void theVpnSwitchStopsAndStartsTheTunnel() {
        logIn("alice", "alice-pass-1");
        // The login started the tunnel and the page replays its state: the row shows, the switch is on.
        LoginDriver.waitFor(() -> tunnelUp() && vpnSwitch().isChecked() && vpnSwitch().isEnabled(), "the tunnel");
        assertTrue(ResourceFragment.getViewModel(page).isVpnVisible());
        assertEquals(R.drawable.connected, statusIcon());

        // Off: the tunnel's status broadcasts (ACTION_VPN_STATUS) turn the switch off and enable it again.
        AppState.tap(vpnSwitch());
        assertEquals(3, ArpConfig.getInstance().getVpnType());
        LoginDriver.waitFor(() -> ActivityResultHelper.getInstance().getTunnelState() == 0
                && !vpnSwitch().isChecked() && vpnSwitch().isEnabled(), "the tunnel to stop");
        assertEquals(R.drawable.conn_failed, statusIcon());

        AppState.tap(vpnSwitch());
        assertEquals(2, ArpConfig.getInstance().getVpnType());
        LoginDriver.waitFor(() -> tunnelUp() && vpnSwitch().isChecked() && vpnSwitch().isEnabled(), "the tunnel again");
        assertEquals(R.drawable.connected, statusIcon());
    }

    /** The split tunnel that the login brought up stays up: the resources page does not start it a second time. */
    @Test
    public void theMainScreenKeepsTheLoginsTunnel() throws Exception {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
        LoginDriver.waitFor(() -> ShadowVpnBuilder.established != null && tunnelUp(), "the tunnel");
        VpnService.Builder tunnel = ShadowVpnBuilder.established;
        main = Robolectric.buildActivity(MainActivity.class, LoginDriver.nextActivity(MainActivity.class)).setup().get();
        Thread.sleep(1000);
        LoginDriver.waitFor(ResourcesPageTest::tunnelUp, "the tunnel");
        assertSame(tunnel, ShadowVpnBuilder.established);
    }

    @Test
    public void theStatusLineShowsTheOnlineTimeAndTheBannerItsThreeImages() {
        logIn("alice", "alice-pass-1");
        TextView status = ResourceFragment.getViewModel(page).getBinding().statusText;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(status.getText().toString().startsWith(main.getString(R.string.online)));
        String first = status.getText().toString();
        // Redrawn every 500 ms with the time online (which the clock of this machine counts).
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(!first.equals(status.getText().toString()));

        PagerAdapter banner = LoginDriver.find(ResourceFragment.getViewModel(page).getBinding().banner,
                androidx.viewpager.widget.ViewPager.class).getAdapter();
        assertEquals(3, banner.getCount());
    }

    @Test
    public void anAccessModeIsPickedAndSaved() {
        logIn("alice", "alice-pass-1");
        ResourceFragment.ResourceViewModel model = ResourceFragment.getViewModel(page);
        model.showAccessModeList();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = model.getBinding().accessModeListView;
        assertEquals(2, list.getAdapter().getCount());
        // The user taps "Web only", then the main screen's save button.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        DataBindingUtil.getBinding(row).executePendingBindings();
        assertEquals("Web only", ((TextView) row.getChildAt(0)).getText().toString());
        AppState.tap(row);
        MainActivityBinding bar = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        AppState.click(bar.getRoot(), main.getString(R.string.save));
        LoginDriver.waitFor(() -> "Web only".equals(ResourceFragment.getAccessModeName(page).getText().toString()), "the saved mode");
        assertEquals("2", ResourceFragment.getAccessModeValueOf(page));
        assertEquals("2", main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getString("access_mode", null));
    }

    @Test
    public void aDataCentrePickedRestartsTheTunnelThere() throws Exception {
        // wanda's gateway (gateway.json) has two data centres; the login starts in the first one (the
        // chooser that a login may show first is TunnelModesTest's).
        AppConfig.useWireguard = true;
        AppConfig.ipAssignEnabled = true;
        VpnParamsPreparer.showDataCenterList = false;
        // The app starts as it does with WireGuard on (its backend is made at start).
        LoginDriver.freshApp();
        logIn("wanda", "wanda-pass-12");
        LoginDriver.waitFor(() -> Gateway.get().answer("wireGuardStart1") != null
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED, "the first data centre");
        assertEquals("wg-beijing", new JSONObject(Gateway.get().answer("wireGuardStart1")).getString("wg_name"));
        assertEquals("Beijing", ResourceFragment.getViewModel(page).getBinding().wgDescText.getText().toString());
        // With IP assignment the gateway's L3 bookmark is listed too.
        LoginDriver.waitFor(() -> cell("Build server") != null, "the L3 bookmark");

        // The data-centre row opens the chooser: the gateway's data centres.
        AppState.tap(((View) page.getView().findViewById(R.id.wgDataText).getParent()));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView rows = chooser.findViewById(R.id.data_center_rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        AppState.tap(((DataCenterItemHolder) rows.findViewHolderForAdapterPosition(1)).itemLayout);
        assertTrue(!chooser.isShowing());

        // Stopped, and the tunnel comes back (type 2) in the picked data centre.
        assertEquals("Shanghai", ResourceFragment.getViewModel(page).getBinding().wgDescText.getText().toString());
        assertEquals(2, ArpConfig.getInstance().getVpnType());
        LoginDriver.waitFor(() -> Gateway.get().answer("wireGuardStart1").contains("wg-shanghai")
                && VpnManager.getInstance().getVpnStatus() == VpnManager.STATUS_CONNECTED && NativeLib.getStatus() == 1,
                "the tunnel in the picked data centre");
        assertEquals("wg-beijing", new JSONObject(Gateway.get().answer("wireGuardStart2")).getString("wg_name"));
        assertEquals(1, VpnParamsPreparer.getInstance().getState().getWgConfig().getSelectPosition());
        // It stays up: no late report of the stop closes it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
        assertEquals(1, NativeLib.getStatus());
    }

    @Test
    public void aWebResourceOpensFromItsGroup() {
        logIn("alice", "alice-pass-1");
        // The gateway's web resources (the app reads a web resource's address from its ID) and a device app.
        VpnManager.getInstance().onVpnResource("<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>2</vpnpolicy></Portal>"
                + "<WebApps><WebApp ID=\"http://127.0.0.1:8080/home\" Desc=\"Home\"></WebApp></WebApps><NativeApps>"
                + "<NativeApp ID=\"7\" Name=\"Notes\" Desc=\"Notes\" OS=\"android\"><MobileApp Name=\"Notes\" LocationType=\"1\""
                + " AppID=\"org.example.notes\"><Package VersionName=\"1.0\" VersionCode=\"1\" FileSize=\"10\""
                + " FileURL=\"/store/notes.apk\"/></MobileApp></NativeApp></NativeApps></Host>");
        ResourceAdapter groups = ResourceFragment.getResourceAdapter(page);
        ListView list = ResourceFragment.getViewModel(page).getBinding().resourceList;
        View[] home = new View[2];
        LoginDriver.waitFor(() -> {
            if (groups.getCount() != 1) return false;
            if (list.getChildCount() == 0) return false;
            RecyclerView cells = DataBindingUtil.<ResourceItemBinding>getBinding(list.getChildAt(0)).itemRecycler;
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView name = cells.getChildAt(i).findViewById(R.id.resource_child_name);
                if ("Home".equals(name.getText().toString())) home[0] = cells.getChildAt(i);
                if ("Notes".equals(name.getText().toString())) home[1] = cells.getChildAt(i);
            }
            return home[0] != null && home[1] != null;
        }, "the web resource");
        assertEquals(main.getString(R.string.net_resource_name), groups.getItem(0));
        // The device app's tile offers its install; the web resource's has no button.
        TextView install = home[1].findViewById(R.id.resource_child_install);
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(main.getString(R.string.install), install.getText().toString());
        assertEquals(View.GONE, home[0].findViewById(R.id.resource_child_install).getVisibility());

        AppState.tap(home[0]);
        Intent[] opened = new Intent[1];
        LoginDriver.waitFor(() -> {
            for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) opened[0] = i;
            }
            return opened[0] != null;
        }, "the browser");
        assertEquals("http://127.0.0.1:8080/home", opened[0].getDataString());
    }

    @Test
    public void aFolderOpensInPlaceAndBackGoesUp() {
        // The gateway's web resources, two of them in the folder "Docs" (their Folder attribute).
        Gateway.set("resources", "<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>2</vpnpolicy></Portal><WebApps>"
                + "<WebApp ID=\"http://127.0.0.1:8080/home\" Desc=\"Home\"></WebApp>"
                + "<WebApp ID=\"http://127.0.0.1:8080/manual\" Desc=\"Manual\" Folder=\"Docs\"></WebApp>"
                + "<WebApp ID=\"http://127.0.0.1:8080/faq\" Desc=\"FAQ\" Folder=\"Docs\"></WebApp>"
                + "</WebApps><NativeApps></NativeApps></Host>");
        logIn("alice", "alice-pass-1");
        LoginDriver.waitFor(() -> tunnelUp() && cell("Docs") != null && cell("Home") != null, "the folder");
        assertEquals(null, cell("Manual"));

        // The folder opens in place: its entries, the back button, no VPN row.
        AppState.tap(cell("Docs"));
        shadowOf(Looper.getMainLooper()).idle();
        ResourceAdapter groups = ResourceFragment.getResourceAdapter(page);
        assertEquals(1, groups.getCount());
        assertEquals("Docs", groups.getItem(0));
        assertTrue(cell("Manual") != null && cell("FAQ") != null && cell("Home") == null);
        assertTrue(!ResourceFragment.getViewModel(page).isVpnVisible());
        MainActivityBinding bar = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        assertEquals(View.VISIBLE, bar.backLayout.getVisibility());

        // Back goes up to the groups.
        AppState.tap(bar.backLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cell("Docs") != null && cell("Home") != null && cell("Manual") == null);
        assertTrue(ResourceFragment.getViewModel(page).isVpnVisible());
    }

    @Test
    public void aSandboxResourceIsListedWithAllResourcesShownAndGoesToTheSandboxPage() {
        // sam's web resource at the gateway is for the sandbox (SandBox="1").
        AppConfig.showAllResources = true;
        logIn("sam", "sam-pass-14");
        LoginDriver.waitFor(() -> tunnelUp() && cell("Vault") != null, "the sandbox resource");
        SandboxFragment sandbox = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SandboxFragment) sandbox = (SandboxFragment) f;
        }
        RecyclerView groups = sandbox.getView().findViewById(R.id.rv_resources);
        LoginDriver.waitFor(() -> groups.getAdapter().getItemCount() == 1, "the sandbox page's resource");
    }

    @Test
    public void aUsersDesktopPolicyShowsItsDesktopsAndOneOpens() {
        // judy's own resources at the gateway: a custom VPN policy (which keeps desktops) and her desktops.
        logIn("judy", "judy-pass-10");
        LoginDriver.waitFor(() -> tunnelUp() && cell("Office PC") != null, "the desktops");
        assertEquals(4, VpnManager.getInstance().tunnelType);
        assertTrue(cell(main.getString(R.string.remote_desktop)) != null);

        AppState.tap(cell("Office PC"));
        Intent[] rdp = new Intent[1];
        LoginDriver.waitFor(() -> {
            for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
                if ("rdp".equals(i.getScheme())) rdp[0] = i;
            }
            return rdp[0] != null;
        }, "the RDP client");
        assertEquals(RdpDesktop.rdcPackageName, rdp[0].getPackage());
        assertTrue(rdp[0].getDataString().startsWith("rdp://full%20address=s:10.0.0.5:3389&username=s:judy"));
    }
}
