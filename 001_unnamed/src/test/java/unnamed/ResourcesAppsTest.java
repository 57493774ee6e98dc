package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.zenlevik.isecsp.appstore.AppStoreReceiver;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.ISecSPWebview;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import net.zenlevik.isecsp.portal.AppState;

/**
 * Device apps of the resources page: the package events that refresh the installed list, the launch,
 * and the app's own alert dialog when the app is missing; the in-app web page (also the OAuth page);
 * and the icon cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesAppsTest {

    private Application app;
    private FragmentActivity front;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new process: the app's start creates the installed-app list for this Application.
        ReflectionHelpers.setStaticField(InstalledAppManager.class, "instance", null);
        InstalledAppManager.init(app);
        // The screen in front, as MainActivity.onResume records it.
        front = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayMobileApp.setCurrentActivity(front);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void installOnDevice(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The app's alert dialog: its bound root inside the dialog. */
    private static AlertDialogBinding shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        return DataBindingUtil.getBinding(custom.getChildAt(0));
    }

    private static String message(AlertDialogBinding binding) {
        return ((TextView) ((ViewGroup) binding.getRoot()).getChildAt(2)).getText().toString();
    }

    @Test
    public void aPackageEventRefreshesTheListAndTheAppLaunches() {
        boolean[] announced = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter(AppStoreReceiver.INSTALL_CHANGED_ACTION));
        installOnDevice("org.example.mail", "Mail");
        assertEquals("", InstalledAppManager.getInstance().findPackageName("Mail", null));

        // As the system delivers the event to the receiver that the manifest declares.
        new AppStoreReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.mail")));
        idle();
        assertTrue(announced[0]);
        assertEquals("org.example.mail", InstalledAppManager.getInstance().findPackageName("mail", null));

        InstalledAppManager.getInstance().launchApp("Mail", "org.example.mail", "127.0.0.1:8080/inbox", null, "0");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.mail.Main", started.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:8080/inbox"), started.getData());
    }

    @Test
    public void theDefaultBrowserTileOpensTheFirstKnownBrowserOnTheDevice() {
        installOnDevice("org.example.browser", "Browser");
        installOnDevice("com.android.chrome", "Chrome");
        InstalledAppManager.getInstance().reloadAllPackages();
        InstalledAppManager.getInstance().launchApp("default_browser", "", "127.0.0.1:8080/wiki", null, "0");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.chrome.Main", started.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1:8080/wiki"), started.getData());
    }

    @Test
    public void aMissingAppGetsTheAppDialog() {
        InstalledAppManager.getInstance().reloadAllPackages();
        InstalledAppManager.getInstance().launchApp("Notes", "org.example.notes", "", "127.0.0.1:8080/notes.apk", "0");
        idle();
        AlertDialogBinding offer = shownDialog();
        assertEquals(app.getString(R.string.hint), offer.titleText.getText().toString());
        assertEquals("Notes is not installed.", message(offer));
        assertEquals(View.VISIBLE, offer.negativeButton.getVisibility());
        AppState.tap(offer.positiveButton);
        idle();
        Intent store = shadowOf(front).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8080/notes.apk"), store.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Neither a name nor a store: a plain notice, with no negative button; OK only closes it.
        InstalledAppManager.getInstance().launchApp(null, "org.example.rdp", "", null, "0");
        idle();
        AlertDialogBinding notice = shownDialog();
        assertEquals(app.getString(R.string.app_not_install), message(notice));
        assertEquals(View.GONE, notice.negativeButton.getVisibility());
        AppState.tap(notice.positiveButton);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theWebPageLoadsItsUrlAndGivesUpAfterTenSeconds() {
        LoginHelper.getInstance().openOAuthPage(front, "127.0.0.1", 8443);
        Intent page = shadowOf(front).getNextStartedActivity();
        ISecSPWebview web = Robolectric.buildActivity(ISecSPWebview.class, page).setup().get();
        WebView view = web.findViewById(R.id.webView1);
        assertEquals("https://127.0.0.1:8443", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Sign in");
        assertEquals("Sign in", ((TextView) web.findViewById(R.id.title)).getText().toString());

        // Nothing finished loading: after 10 s an error dialog, whose button closes the page.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.load_html_error), shadowOf(error).getMessage().toString());
        AppState.tap(error.getButton(DialogInterface.BUTTON_POSITIVE));
        idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void iconsAreCachedAndExpireAfterTwoWeeks() {
        ReflectionHelpers.setStaticField(IconCache.class, "instance", null);
        IconCache cache = IconCache.getInstance(app);
        cache.saveIcon("org.example.mail", "1", new byte[]{1}, "2026-01-01");
        cache.saveIcon("org.example.mail", "2", new byte[]{2}, "2026-02-01");
        assertEquals("2026-02-01", cache.queryIcon("org.example.mail").lastUpdate);
        assertEquals(2, cache.queryIcon("org.example.mail").iconData[0]);

        cache.deleteExpired(StringUtils.Date2Str(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(13))));
        assertEquals(2, cache.queryIcon("org.example.mail").iconData[0]);
        cache.deleteExpired(StringUtils.Date2Str(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(15))));
        assertEquals(null, cache.queryIcon("org.example.mail"));
    }
}
