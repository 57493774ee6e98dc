package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.android.qr.code.ScanQrcodeUtil;
import com.android.qr.code.myzxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.MAuthUtil;

import unnamed.AccountStore;
import unnamed.MainActivityBinding;
import unnamed.VpnManager;

/** The QR scan MainActivity starts (request 2025). */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void qrScanNeedsTheCameraThenReturnsTheDecodedUrl() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ScanQrcodeUtil.scanQrcode(host, 2025);
        assertEquals("Need permission camera!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanQrcodeUtil.scanQrcode(host, 2025);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2025, started.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        capture.surfaceCreated(surface.getHolder());

        // One preview frame (NV21: luminance plane first) showing the code.
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1:8443/portal", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame[y * 200 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);

        assertTrue(capture.isFinishing());
        int resultCode = shadowOf(capture).getResultCode();
        assertEquals("http://127.0.0.1:8443/portal", ScanQrcodeUtil.onScanQrcodeResultRaw(host, resultCode, shadowOf(capture).getResultIntent()));
        assertNull(ScanQrcodeUtil.onScanQrcodeResultRaw(host, Activity.RESULT_CANCELED, null));
    }

    /** Scans from the main screen's scan button and hands the decoded text back as CaptureActivity does. */
    private static void scan(MainActivity main, String decoded) {
        MainActivityBinding binding = DataBindingUtil.findBinding(main.findViewById(R.id.viewPager));
        AppState.tap(binding.scanLayout);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", decoded));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    /** alice (MAuth stand-in, PIN 111111) scans on the main screen: a link opens in the browser; any other code is her MAuth scan login, confirmed with the PIN she gave. */
    @Test
    public void mainOpensAScannedLinkAndConfirmsOtherCodesAsMAuthScanLogin() {
        ReflectionHelpers.setStaticField(VpnManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MAuthUtil.class, "instance", null);
        AppState.fresh();
        ArrayMobileApp.initApp(RuntimeEnvironment.getApplication());
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "alice", false, "portal", "1", "8443", "", "",
                1, 0, false, true, false, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("office"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MAuthUtil mauth = MAuthUtil.getInstence();
        mauth.initImsSdk(main, "127.0.0.1:8443", null, false);
        mauth.register("alice", "code-1", "111111", main, main, (v, code) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        scan(main, "http://127.0.0.1:8443/portal");
        Intent view = shadowOf(main).getNextStartedActivity();
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) {
            view = shadowOf(main).getNextStartedActivity();
        }
        assertEquals("http://127.0.0.1:8443/portal", view.getDataString());

        MAuthUtil.inputPin = "000000";
        scan(main, "mauth-login-42");
        assertTrue(dialogShows("Wrong PIN, 4 tries left"));
        MAuthUtil.inputPin = "111111";
        scan(main, "mauth-login-43");
        assertTrue(dialogShows(main.getString(R.string.login_success)));
    }
}
