package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;

import host.Gateway;

import java.time.Duration;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.wg.bean.WgConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The resources page of the main screen after alice's login through the stand-in gateway
 * (gateway.json: split-tunnel policy, access modes "1,2"): the VPN switch row, the online time,
 * the banner, the access-mode list picked and saved, the data-centre chooser, and a web resource
 * opened from its group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelL3Test.ShadowTunBuilder.class)
public class ResourcesPageTest {

    private MainActivity main;
    private ResourceFragment page;

    @Before
    public void logIn() {
        LoginDriver.freshApp();
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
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
        VpnParamsPreparer.counter = 0;
    }

    private ShSwitchView vpnSwitch() {
        return page.getView().findViewById(R.id.switchVpn);
    }

    private static boolean tunnelUp() {
        return ActivityResultHelper.getInstance().getTunnelState() == 2;
    }

    @Test
    public void theVpnSwitchStopsAndStartsTheTunnel() {
        // The page starts the tunnel and replays its state: the row shows, the switch is on.
        LoginDriver.waitFor(() -> tunnelUp() && vpnSwitch().isChecked() && vpnSwitch().isEnabled(), "the tunnel");
        assertTrue(ResourceFragment.getViewModel(page).isVpnVisible());

        vpnSwitch().performClick();
        assertEquals(3, ArpConfig.getInstance().getVpnType());
        LoginDriver.waitFor(() -> ActivityResultHelper.getInstance().getTunnelState() == 0, "the tunnel to stop");
        assertTrue(!vpnSwitch().isChecked());

        // Nothing broadcasts the tunnel's status (ACTION_VPN_STATUS) yet: the page replays it as it
        // does when the list comes back to its root, which enables the switch again.
        page.refreshTunnelState();
        assertTrue(vpnSwitch().isEnabled());
        vpnSwitch().performClick();
        assertEquals(2, ArpConfig.getInstance().getVpnType());
        LoginDriver.waitFor(ResourcesPageTest::tunnelUp, "the tunnel again");
    }

    @Test
    public void theStatusLineShowsTheOnlineTimeAndTheBannerItsThreeImages() {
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
        ResourceFragment.ResourceViewModel model = ResourceFragment.getViewModel(page);
        model.showAccessModeList();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = model.getBinding().accessModeListView;
        assertEquals(2, list.getAdapter().getCount());
        // The user taps "Web only", then the main screen's save button.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        DataBindingUtil.getBinding(row).executePendingBindings();
        assertEquals("Web only", ((TextView) row.getChildAt(0)).getText().toString());
        row.performClick();
        MainActivityBinding bar = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        bar.saveViewPararent.getChildAt(0).performClick();
        LoginDriver.waitFor(() -> "Web only".equals(ResourceFragment.getAccessModeName(page).getText().toString()), "the saved mode");
        assertEquals("2", ResourceFragment.getAccessModeValueOf(page));
        assertEquals("2", main.getSharedPreferences(main.getPackageName() + "_preferences", 0).getString("access_mode", null));
    }

    @Test
    public void aDataCentrePickedRestartsTheTunnelThere() {
        LoginDriver.waitFor(() -> tunnelUp() && vpnSwitch().isChecked(), "the tunnel");
        // A WireGuard gateway's data centres, as its login leaves them.
        WgConfigBean centres = new Gson().fromJson("{\"number\":2,\"selectPosition\":0,"
                + "\"wg\":[{\"wg_desc\":\"Beijing\"},{\"wg_desc\":\"Shanghai\"}]}", WgConfigBean.class);
        VpnParamsPreparer.getInstance().getState().setWgConfig(centres);

        // The row of the switch opens the chooser.
        ((View) vpnSwitch().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView rows = chooser.findViewById(R.id.data_center_rv);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        ((DataCenterItemHolder) rows.findViewHolderForAdapterPosition(1)).itemLayout.performClick();

        // Stopped, and started again (type 2) for the new data centre.
        assertEquals(1, centres.getSelectPosition());
        assertEquals(1, VpnParamsPreparer.counter);
        assertEquals("Shanghai", ResourceFragment.getViewModel(page).getBinding().wgDescText.getText().toString());
        assertEquals(2, ArpConfig.getInstance().getVpnType());
    }

    @Test
    public void aWebResourceOpensFromItsGroup() {
        // The gateway's web resources (the app reads a web resource's address from its ID).
        VpnManager.getInstance().onVpnResource("<?xml version=\"1.0\"?><Host><Portal><vpnpolicy>2</vpnpolicy></Portal>"
                + "<WebApps><WebApp ID=\"http://127.0.0.1:8080/home\" Desc=\"Home\"></WebApp></WebApps></Host>");
        ResourceAdapter groups = ResourceFragment.getResourceAdapter(page);
        ListView list = ResourceFragment.getViewModel(page).getBinding().resourceList;
        View[] home = new View[1];
        LoginDriver.waitFor(() -> {
            if (groups.getCount() != 1) return false;
            ResourceItemBinding group = DataBindingUtil.getBinding(groups.getView(0, null, list));
            RecyclerView cells = group.itemRecycler;
            cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            cells.layout(0, 0, 1080, cells.getMeasuredHeight());
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView name = cells.getChildAt(i).findViewById(R.id.resource_child_name);
                if ("Home".equals(name.getText().toString())) home[0] = cells.getChildAt(i);
            }
            return home[0] != null;
        }, "the web resource");
        assertEquals(main.getString(R.string.net_resource_name), groups.getItem(0));

        home[0].performClick();
        Intent[] opened = new Intent[1];
        LoginDriver.waitFor(() -> {
            for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) opened[0] = i;
            }
            return opened[0] != null;
        }, "the browser");
        assertEquals("http://127.0.0.1:8080/home", opened[0].getDataString());
    }
}
