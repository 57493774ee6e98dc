package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
}
