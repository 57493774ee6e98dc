package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fvbox.lib.FCore;
import com.google.gson.Gson;

import host.Gateway;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mark.via.Shell;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.AboutActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.sandbox.DesktopAppslistActivity;
import net.zenlevik.isecsp.util.SandboxConfigUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The sandbox page on the sandbox stand-in: the app grid, the policy in the launched app (screenshot
 * and copy block; the watermark layer is not asserted: ActivityWatcher adds it before the app's own
 * setContentView clears the content, and only a racy background pass puts it back), adding and
 * removing apps (the device app list of the "+" button), and the browser stopped after a minute
 * with the screen off. The app starts the sandbox engine only below Android 14 and Robolectric runs
 * SDK 35, so the test's Application is the app's own, created as on Android 13: SDK_INT reads 33
 * while attachBaseContext runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SandboxAppsTest.Android13App.class)
public class SandboxAppsTest {

    public static class Android13App extends ArrayMobileApp {
        @Override
        public void attachBaseContext(Context base) {
            int sdk = Build.VERSION.SDK_INT;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
            try {
                super.attachBaseContext(base);
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
        }
    }

    /** The policy flags are process-wide: the next test starts without them. */
    @After
    public void clearPolicy() {
        AppFlags.wmContents.clear();
        AppFlags.isScreenCaptureLimited = false;
        AppFlags.isClipboardRedirection = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sandbox page as the main screen's pager shows it. */
    private SandboxFragment openPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SandboxFragment page = new SandboxFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        return page;
    }

    private static AppViewHolder cell(SandboxFragment page, int position) {
        RecyclerView grid = page.getView().findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return (AppViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static int gridSize(SandboxFragment page) {
        return ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static void pickRemove(AppViewHolder cell) {
        cell.itemLayout.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.app_remove));
        idle();
    }

    @Test
    public void defaultBrowserOpensFromTheGridUnderThePolicy() {
        ArrayMobileApp app = (ArrayMobileApp) RuntimeEnvironment.getApplication();
        assertSame(app, FCore.get().getContext());
        // The policy the main screen takes from the sandbox configuration.
        AppFlags.wmContents.clear();
        AppFlags.wmContents.add("alice");
        AppFlags.wmTextSize = 20;
        AppFlags.wmFontColor = "#ff0000";
        AppFlags.isScreenCaptureLimited = true;
        AppFlags.isClipboardRedirection = true;

        SandboxFragment page = openPage();
        assertEquals(1, gridSize(page));
        AppState.tap(cell(page, 0).itemLayout);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("mark.via.Shell", launch.getComponent().getClassName());

        // The engine's launch told the app's callback of the hosted app's Application.
        Shell shell = Robolectric.buildActivity(Shell.class, launch).setup().get();
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                shell.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.isecsp.main.prohibit.copy", sent.get(sent.size() - 1).getAction());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        idle();
        assertEquals(app.getString(R.string.isecsp_no_copying), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The policy stays with the sandboxed app: the client's own screens keep theirs.
        PortalList portals = Robolectric.buildActivity(PortalList.class).setup().get();
        assertEquals(0, portals.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        AboutActivity.start2(portals);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(portals).getNextStartedActivity()).setup().get();
        AppState.tap(((ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(5));
        idle();
        assertEquals(VpnManager.getInstance().getDeviceId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLoginWithTheGatewaysDefaultPolicyKeepsTheBrowserInTheSandbox() {
        LoginDriver.freshApp();
        try {
            LoginDriver.clickLogin(LoginDriver.openPortalList());
            LoginDriver.submit(LoginDriver.loginForm(), "alice", "alice-pass-1");
            Robolectric.buildActivity(MainActivity.class, LoginDriver.nextActivity(MainActivity.class)).setup();
            // The main screen sets up the sandbox half a second after it opens.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(FCore.get().isInstalled("mark.via", 0));
        } finally {
            Gateway.reset();
        }
    }

    @Test
    public void appsAreAddedFromTheListAndRemovedButNotTheBrowser() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        SandboxFragment page = openPage();

        pickRemove(cell(page, 0));
        assertEquals(app.getString(R.string.ban_uninstall_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(FCore.get().isInstalled("mark.via", 0));

        // DesktopAppslistActivity hands back the picked package as "pn".
        page.onActivityResult(232, 0, new Intent().putExtra("pn", "org.example.notes"));
        assertEquals(2, gridSize(page));

        pickRemove(cell(page, 1));
        AppState.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertFalse(FCore.get().isInstalled("org.example.notes", 0));
        assertEquals(1, gridSize(page));
    }

    @Test
    public void aMinuteWithTheScreenOffStopsTheSandboxBrowser() {
        Context app = RuntimeEnvironment.getApplication();
        // What the login leaves: the gateway's sandbox policy (the browser allowed) and the account.
        SandboxConfigUtil.setSandboxConfigBean(new Gson().fromJson(
                "{\"applications\":[{\"name\":\"mark.via\",\"permission\":1}]}", SandboxConfigBean.class));
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "alice", false, "portal", "1", "8443", "", "",
                1, 0, false, true, false, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("office"));
        VpnManager.getInstance().setHostName("127.0.0.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        SandboxFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SandboxFragment) page = (SandboxFragment) f;
        }
        AppState.tap(cell(page, 0).itemLayout);
        Shell shell = Robolectric.buildActivity(Shell.class, shadowOf((Application) app).getNextStartedActivity()).setup().get();

        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(shell.isFinishing());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertTrue(shell.isFinishing());
        assertTrue(FCore.get().isInstalled("mark.via", 0));
    }

    @Test
    public void thePlusButtonListsTheAllowedDeviceAppsAndHandsBackThePick() {
        Context app = RuntimeEnvironment.getApplication();
        // The gateway's sandbox policy allows two device apps; a third one is installed but not allowed.
        SandboxConfigUtil.setSandboxConfigBean(new Gson().fromJson("{\"applications\":["
                + "{\"name\":\"org.example.notes\",\"permission\":1},{\"name\":\"cn.cj.pe\",\"permission\":1}]}",
                SandboxConfigBean.class));
        for (String name : new String[] {"org.example.notes", "cn.cj.pe", "org.example.games"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        SandboxFragment page = openPage();
        AppState.tap(page.getView().findViewById(R.id.add_btn));
        Intent open = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        DesktopAppslistActivity picker = Robolectric.buildActivity(DesktopAppslistActivity.class, open).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // The list loads on a worker thread.
        long end = System.currentTimeMillis() + 10000;
        while (rows.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(2, rows.getAdapter().getItemCount());
        // A row wraps its content: the list shows more than one app.
        assertTrue(rows.getChildAt(0).getHeight() < rows.getHeight());

        // A mail app is refused; the other one goes back to the sandbox page as "pn".
        int notes = -1;
        for (int i = 0; i < 2; i++) {
            rows.scrollToPosition(i);
            idle();
            AppViewHolder2 row = (AppViewHolder2) rows.findViewHolderForAdapterPosition(i);
            if (row.packageName.getText().toString().equals("org.example.notes")) {
                notes = i;
            } else {
                AppState.tap(row.container);
                assertEquals(app.getString(R.string.abi_tip), ShadowToast.getTextOfLatestToast());
                assertFalse(picker.isFinishing());
            }
        }
        rows.scrollToPosition(notes);
        idle();
        AppState.tap(((AppViewHolder2) rows.findViewHolderForAdapterPosition(notes)).container);
        assertTrue(picker.isFinishing());
        assertEquals("org.example.notes", shadowOf(picker).getResultIntent().getStringExtra("pn"));
    }

    @Test
    public void theGatewaysSandboxPolicyGoesWithTheLaunchedApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The sandbox policy of the login: watermark text, colour and size, no screenshots, no copying.
        SandboxConfigUtil.setSandboxConfigBean(new Gson().fromJson("{\"applications\":[{\"name\":\"mark.via\","
                + "\"permission\":1}],\"screenshots\":true,\"clipboardRedirection\":true,\"wmMsg\":\"Confidential\","
                + "\"wmColorRGB\":\"255, 0, 0\",\"wmFontSize\":18,\"wmTransparency\":100,\"wmShowUname\":true}", SandboxConfigBean.class));
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "alice", false, "portal", "1", "8443", "", "",
                1, 0, false, true, false, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("office"));
        VpnManager.getInstance().setHostName("127.0.0.1");
        VpnManager.getInstance().setUserName("alice");
        // A second main screen in the process (after a relogin) shows the user once.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        SandboxFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SandboxFragment) page = (SandboxFragment) f;
        }
        AppState.tap(cell(page, 0).itemLayout);
        Intent launch = shadowOf((Application) app).getNextStartedActivity();
        assertEquals("[\"Confidential\",\"alice\"]", launch.getStringExtra("data"));
        assertEquals(18, launch.getIntExtra("textSize", 0));
        assertEquals("#80ff0000", launch.getStringExtra("textColor"));
        assertTrue(launch.getBooleanExtra("prohibitScreenshots", false));
        assertEquals("true", launch.getStringExtra("isClipboardRedirection"));
    }

    /** The main screen after a login whose sandbox policy allows the browser; its sandbox page. */
    private static SandboxFragment mainSandboxPage() {
        SandboxConfigUtil.setSandboxConfigBean(new Gson().fromJson(
                "{\"applications\":[{\"name\":\"mark.via\",\"permission\":1}]}", SandboxConfigBean.class));
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "alice", false, "portal", "1", "8443", "", "",
                1, 0, false, true, false, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("office"));
        VpnManager.getInstance().setHostName("127.0.0.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SandboxFragment) return (SandboxFragment) f;
        }
        return null;
    }

    @Test
    public void aWebResourceOfTheSandboxOpensInTheSandboxBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        SandboxFragment page = mainSandboxPage();
        // A web resource of the sandbox (type "2"), grouped under its (empty) tag.
        HashMap<String, List<ResourceInfo>> byTag = new HashMap<>();
        byTag.put("", Collections.singletonList(new ResourceInfo("http://127.0.0.1:8080/wiki", "Wiki", "2", "")));
        page.updateResources(byTag, Collections.singletonList(""));
        RecyclerView groups = page.getView().findViewById(R.id.rv_resources);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = ((NestedListHolder) groups.findViewHolderForAdapterPosition(0)).list;
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(cells.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_img));
        idle();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("mark.via.Shell", launch.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertEquals("http://127.0.0.1:8080/wiki", launch.getDataString());
    }

    @Test
    public void aDeviceAppResourceForTheSandboxGoesThereAndAMissingAppOffersTheAppList() {
        Application app = RuntimeEnvironment.getApplication();
        SandboxFragment page = mainSandboxPage();
        // A device-app resource marked for the sandbox: the main screen gets it by broadcast.
        InstalledAppManager.getInstance().launchApp("Remote Desktop", "com.microsoft.rdc.androidx",
                "rdp://full%20address=s:10.0.0.5:3389", null, "1");
        idle();
        // The RDP app is not in the sandbox: the dialog offers the device app list.
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_not_installed), shadowOf(offer).getMessage().toString());
        AppState.tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        Intent list = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(DesktopAppslistActivity.class.getName(), list.getComponent().getClassName());
    }
}
