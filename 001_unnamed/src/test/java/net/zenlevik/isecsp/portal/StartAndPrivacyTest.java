package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.common.utils.SpUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;

import unnamed.AccountStore;
import unnamed.ActivityResultHelper;
import unnamed.AppIntentHandler;
import unnamed.CryptoUtil;
import unnamed.InstalledAppManager;
import unnamed.StorageInfo;
import unnamed.VpnManager;

/** The app's start (Application, launcher) and the privacy gate of the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPrivacyTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppState.fresh();
    }

    @After
    public void tearDown() {
        AppState.release();
    }

    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void startBootsTheAppAndTheLauncherShowsTheSplash() {
        assertTrue(app instanceof ArrayMobileApp);
        assertSame(app, ArrayMobileApp.getAppContext());
        assertNotNull(AccountStore.getInstance());
        assertNotNull(StorageInfo.getInstance());
        assertNotNull(VpnManager.getInstance());
        assertNotNull(InstalledAppManager.getInstance());
        assertNotNull(ActivityResultHelper.getInstance());
        assertNotNull(CryptoUtil.getInstance());
        assertNotNull(AppIntentHandler.getInstance());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof ScreenBroadcastReceiver));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = launch();
        assertFalse(splash.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refusingKeepsTheSplashAgreeingOpensThePortalListAndIsRemembered() {
        SplashActivity splash = launch();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        AppState.tap(gate.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privacy_dialog_content), shadowOf(notice).getMessage().toString());
        assertTrue(notice.isShowing());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SpUtils.getInstence().getBoo(SplashActivity.KEY_AGREE_PRIVACY));

        splash = launch();
        gate = ShadowAlertDialog.getLatestAlertDialog();
        AppState.tap(gate.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpUtils.getInstence().getBoo(SplashActivity.KEY_AGREE_PRIVACY));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PortalList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The next start asks nothing and goes on to the portal list.
        splash = launch();
        assertSame(gate, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(PortalList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
