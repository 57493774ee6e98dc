package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.SpUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.zenlevik.isecsp.browser.R;

import unnamed.AccountStore;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.VpnManager;

/** The tools the menu and the settings page open: About and Log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsToolsTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppState.fresh();
    }

    /** The view at this child path under the layout's root (the binding slots lose their tags). */
    private static View at(Activity activity, int... path) {
        View v = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i : path) {
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v;
    }

    @Test
    public void aboutShowsTheVersionCopiesTheDeviceIdAndKeepsTheUpdateCheck() {
        // The start screen's menu, which sets up the device id.
        Activity menu = Robolectric.buildActivity(PortalList.class).setup().get();
        AboutActivity.start2(menu);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.0", ((TextView) at(about, 2)).getText().toString());

        AppState.tap(at(about, 5));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertFalse(VpnManager.getInstance().getDeviceId().isEmpty());
        assertEquals(VpnManager.getInstance().getDeviceId(), String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertEquals(about.getString(R.string.devid_copied), ShadowToast.getTextOfLatestToast());

        // No portal chosen: nothing to ask, the check answers with the current version.
        AppConfig.selectedHost = "";
        View update = at(about, 3);
        assertEquals(View.VISIBLE, update.getVisibility());
        AppState.tap(update);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppState.find(dialog, "iSecSP 1.0" + about.getString(R.string.is_new_version)));
    }

    @Test
    public void logSwitchLevelAndZippedLogByMail() {
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(log.findViewById(R.id.switchView));
        assertFalse(SpUtils.getInstence().getBoo(AppConstants.LOG_SWITCH_KEY, true));

        int stored = AccountStore.getInstance().loadLogSettings();
        AppState.tap(at(log, 2));
        ListView levels = log.findViewById(R.id.levelList);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(levels.getChildAt(1));
        // Cancel keeps the stored level; confirm stores the tapped one (Debug = 3).
        AppState.tap(at(log, 3, 1, 0));
        assertEquals(stored, AccountStore.getInstance().loadLogSettings());
        AppState.tap(at(log, 2));
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(levels.getChildAt(0));
        AppState.tap(at(log, 3, 1, 1));
        assertEquals(3, AccountStore.getInstance().loadLogSettings());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Debug", ((TextView) log.findViewById(R.id.log_level_tv)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppState.tap(at(log, 4));
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertTrue(files.get(0).toString().endsWith(".zip"));
    }

    /** On a first install the device id is the device's OAID (MSA stand-in), hashed; the next start reuses the stored one. */
    @Test
    public void firstStartHashesTheOaidIntoTheDeviceIdAndTheNextStartReusesIt() throws Exception {
        AppConfig.oaid = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 200 && AppConfig.oaid.isEmpty(); i++) {
            Thread.sleep(20);
        }
        String oaid = app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).getString("oaid", null);
        byte[] sha = java.security.MessageDigest.getInstance("SHA-256").digest(oaid.getBytes(StandardCharsets.UTF_8));
        String hashed = android.util.Base64.encodeToString(sha, android.util.Base64.DEFAULT).toUpperCase();
        assertEquals(hashed, AppConfig.oaid);
        assertEquals(hashed, VpnManager.getInstance().getDeviceIdentifier());

        // Stored: the next start takes it without asking the device again.
        app.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE).edit().putString("oaid", "another-device").commit();
        AppConfig.oaid = "";
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(hashed, AppConfig.oaid);
    }
}
