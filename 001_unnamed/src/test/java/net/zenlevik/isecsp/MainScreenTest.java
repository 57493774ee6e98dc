package net.zenlevik.isecsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.download.SandDownloadActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.StatusActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountStore;
import unnamed.MainActivityBinding;
import unnamed.NestedListHolder;
import unnamed.RdpDesktop;
import unnamed.ResourceAdapter;
import unnamed.ResourceFragment;
import unnamed.ResourceItemBinding;
import unnamed.SandboxFragment;
import unnamed.VpnManager;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The main screen: its tabs and pages, the title and the buttons that follow each page's state, the
 * status icon, the host's copy blocker that a sandboxed app turns on, a sandbox file resource
 * handed to the sandbox download screen, and the desktop group with the desktop of the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;
    private MainActivityBinding binding;

    @Before
    public void openMain() {
        // Each test has its own Application: the app's singletons are made anew for it.
        ReflectionHelpers.setStaticField(VpnManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AccountStore.class, "INSTANCE", null);
        ArrayMobileApp.initApp(RuntimeEnvironment.getApplication());
        // The account the portal list logs in with (a gateway on this machine); MainActivity reads it.
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "alice", false, "portal", "1", "8443", "", "",
                1, 0, false, true, false, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("office"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        binding = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_title_rela)).getChildAt(0);
        return ((TextView) bar.getChildAt(1)).getText().toString();
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static RecyclerView.ViewHolder laidOut(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private void click(View view) {
        AppState.tap(view);
        idle();
    }

    @Test
    public void tabsSwitchPagesAndTitles() {
        assertEquals(0, binding.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.resources), title());
        // The pager has no status page: its tab is not shown.
        assertFalse(binding.statusTab.isShown());

        click(binding.standboxTab);
        assertEquals(1, binding.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.sandbox), title());
        assertEquals(View.GONE, binding.toolbarActionHudle.getVisibility());

        click(binding.settingsTab);
        assertEquals(2, binding.viewPager.getCurrentItem());
        assertEquals(View.GONE, binding.saveViewPararent.getVisibility());

        click(binding.resourcesTab);
        assertEquals(0, binding.viewPager.getCurrentItem());
        assertEquals(main.getString(R.string.resources), title());
        assertEquals(View.VISIBLE, binding.saveViewPararent.getVisibility());
    }

    @Test
    public void buttonsFollowTheAccessModeListAndTheStatusIconOpensStatus() {
        View back = binding.backLayout;
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, binding.mainStatusLayout.getVisibility());

        ResourceFragment resources = page(ResourceFragment.class);
        // The access-mode row opens the list: back and confirm show, the status icon hides.
        ResourceFragment.getViewModel(resources).showAccessModeList();
        idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(View.GONE, binding.mainStatusLayout.getVisibility());

        // Back leaves the list unchanged and hides them again.
        click(back);
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, binding.mainStatusLayout.getVisibility());

        click(binding.mainStatusLayout);
        assertEquals(StatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSandboxedAppsCopyBlockClearsTheHostClipboard() {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        // ActivityWatcher sends this when a sandboxed app that may not copy comes to the front.
        main.sendBroadcast(new Intent("com.isecsp.main.prohibit.copy").setPackage(main.getPackageName()));
        idle();
        assertEquals(main.getString(R.string.isecsp_no_copying), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aDownloadedApkHandedToTheMainScreenIsInstalledInTheSandbox() throws Exception {
        // The app starts the sandbox engine only below Android 14; Robolectric runs SDK 35.
        com.fvbox.lib.FCore.get().init(RuntimeEnvironment.getApplication());
        click(binding.standboxTab);
        click(binding.settingsTab);
        // SandDownloadActivity sends this once the user accepts the install offer.
        main.sendBroadcast(new Intent("com.isecsp.main.install.app")
                .putExtra("filename", DownloadTest.sandboxBrowserApk().getAbsolutePath()));
        long end = System.currentTimeMillis() + 10000;
        while (!com.fvbox.lib.FCore.get().isInstalled("com.tencent.mtt", 0) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(com.fvbox.lib.FCore.get().isInstalled("com.tencent.mtt", 0));
        assertTrue(com.fvbox.lib.FCore.get().getInstalledApplications(0).stream().anyMatch(p -> p.getPackageName().equals("com.tencent.mtt")));
        assertEquals(1, binding.viewPager.getCurrentItem());
    }

    @Test
    public void aSandboxFileResourceOpensTheSandboxDownload() {
        click(binding.standboxTab);
        SandboxFragment sandbox = page(SandboxFragment.class);
        // A web resource of the sandbox, grouped under its (empty) tag as the main screen groups them.
        String url = "http://127.0.0.1:8080/tools.zip";
        HashMap<String, List<ResourceInfo>> byTag = new HashMap<>();
        byTag.put("", Collections.singletonList(new ResourceInfo(url, "Tools", "2", "")));
        sandbox.updateResources(byTag, Collections.singletonList(""));

        NestedListHolder group = (NestedListHolder) laidOut(sandbox.getView().findViewById(R.id.rv_resources), 0);
        AppState.tap(laidOut(group.list, 0).itemView.findViewById(R.id.rv_item_img));
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SandDownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }

    @Test
    public void theDesktopGroupOffersADesktopOfTheUsersChoice() {
        // The gateway's desktop resources: one desktop, and a desktop of the user's choice.
        VpnManager.getInstance().onVpnResource("<?xml version=\"1.0\"?><ARP CustomDesktop=\"1\">"
                + "<Hosts RDPPort=\"3389\"><Host ID=\"pc1\" Desc=\"Office PC\" Host=\"10.0.0.5\"/></Hosts></ARP>");
        // As after a login: the main screen opens once the resources have come.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ResourceFragment resources = page(ResourceFragment.class);
        ResourceAdapter groups = ResourceFragment.getResourceAdapter(resources);
        assertEquals(1, groups.getCount());
        assertEquals(main.getString(R.string.dd_resource_name), groups.getItem(0));

        ListView list = ResourceFragment.getViewModel(resources).getBinding().resourceList;
        ResourceItemBinding group = DataBindingUtil.getBinding(list.getChildAt(0));
        RecyclerView cells = group.itemRecycler;
        laidOut(cells, 0);
        assertEquals(2, cells.getChildCount());
        View custom = null;
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView name = cells.getChildAt(i).findViewById(R.id.resource_child_name);
            if (name.getText().toString().trim().equals(main.getString(R.string.remote_desktop))) custom = cells.getChildAt(i);
        }
        click(custom);

        // Host, domain and user; OK starts the RDP client through the gateway.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtHost)).setText("10.0.0.9");
        ((EditText) dialog.findViewById(R.id.edtUsername)).setText("alice");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        Intent rdp;
        do {
            rdp = shadowOf(main.getApplication()).getNextStartedActivity();
        } while (!"rdp".equals(rdp.getScheme()));
        assertEquals(RdpDesktop.rdcPackageName, rdp.getPackage());
        assertTrue(rdp.getData().toString().startsWith("rdp://full%20address=s:10.0.0.9:3389&username=s:alice"));
    }

    @Test
    public void aDesktopNamedAfterARefusedAddressStartsByItsName() {
        VpnManager.getInstance().onVpnResource("<?xml version=\"1.0\"?><ARP CustomDesktop=\"1\"><Hosts RDPPort=\"3389\"></Hosts></ARP>");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = ResourceFragment.getViewModel(page(ResourceFragment.class)).getBinding().resourceList;
        click(laidOut(DataBindingUtil.<ResourceItemBinding>getBinding(list.getChildAt(0)).itemRecycler, 0).itemView);

        // An address without a user is refused; the user then names the desktop and gives the user.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtHost)).setText("10.0.0.9");
        ((EditText) dialog.findViewById(R.id.edtUsername)).setText("");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtHost)).setText("desk.example");
        ((EditText) dialog.findViewById(R.id.edtUsername)).setText("alice");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent rdp;
        do {
            rdp = shadowOf(main.getApplication()).getNextStartedActivity();
        } while (!"rdp".equals(rdp.getScheme()));
        assertTrue(rdp.getData().toString().startsWith("rdp://full%20address=s:desk.example:3389&"));
    }
}
