/*
 * Starts the QR scanning screen for a result and unpacks the scanned text when that result comes
 * back. The caller matches the request code it passed to scanQrcode before handing resultCode and
 * data to onScanQrcodeResultRaw.
 */
package com.android.qr.code;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.qr.code.myzxing.CaptureActivity;

public class ScanQrcodeUtil {
    private static String TAG = "ScanQrcodeUtil";

    /**
     * Returns null on cancel or any other non-OK result, and when no intent came back; otherwise
     * it returns the string under the "result" extra.
     */
    public static String onScanQrcodeResultRaw(Activity activity, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }

        if (data == null) {
            return null;
        }

        return data.getExtras().getString("result");
    }

    public static void scanQrcode(Activity activity, int requestCode) {
        // 检测是否有相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without the permission this method only logs and shows a toast; it does not ask for
            // the permission.
            Log.e(TAG, "need permission camera for scan qrcode");
            Toast.makeText(activity, "Need permission camera!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
