/*
 * Checks, requests and reports on the phone-state, storage and camera runtime permissions for one
 * Activity, and derives a device ID once they are granted. requestPermissions asks for all three
 * together under request code 0 when any is missing. The Activity must forward its
 * onRequestPermissionsResult call here: on a full grant it reads the device ID, hands it to
 * VpnManager and reports 0 to the callback set by setCallback; otherwise it reports -1 and shows a
 * denial dialog. The Activity and the last confirm dialog shown are kept as shared state.
 */
package net.zenlevik.isecsp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;

import unnamed.AlertDialogBuilder;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class RequestPermissions {
    private Activity mActivity;
    private AlertDialog mDialog;

    public static final int REQUEST_PHONE_PERMISSIONS = 1;
    public static final int REQUEST_PHONE_PERMISSIONS_ABOUT = 2; //关于界面的电话权限
    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 3; //存储权限
    public static final int REQUEST_CAMERA_PERMISSION = 4; //相机权限
    /**
     * Stays null until setCallback is called; every report below checks for null, so with no
     * callback set the results are silently dropped.
     */
    private CommonCallback callback = null;

    public RequestPermissions(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns null above API 28, when READ_PHONE_STATE is not granted, or when any exception is
     * thrown; otherwise it returns the TelephonyManager device ID, which can itself be null.
     */
    private String getIMEI() {
        TelephonyManager telephonyManager =
                (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            int version = Build.VERSION.SDK_INT;
            MMLogUtils.i("ArrayTmp","Build.VERSION.SDK_INT:"+version);
            if (version > 28) {
                return null;  // The device ID is not read above API 28
            }

            // The permission is checked again here because createDeviceId is public and can run
            // without a preceding grant.
            int reti = mActivity.checkSelfPermission("android.permission.READ_PHONE_STATE");
            if (reti == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                return null;
            }

        } catch (Exception e) {
            MMLogUtils.i("ArrayTmp","Exception deviceId will be empty!");
            return null;
        }
        return deviceId;


    }

    /**
     * A null ID from getIMEI is passed to initDeviceId unchanged.
     */
    public  void createDeviceId(){
        String id = getIMEI();
        VpnManager.getInstance().initDeviceId(id);
    }

    /**
     * * Show dialogue
     */
    private void showConfirmDialog(final boolean policy) {
        // Not cancelable, so the user must press a button. Close always finishes the Activity.
        // With policy true, the second button is Retry and calls requestPermissions again; with
        // policy false, it is Settings and opens the app details page.
        AlertDialogBuilder builder = new AlertDialogBuilder(mActivity);
        builder.setMessage(R.string.permission_deny_info)
                .setTitle(R.string.permission_deny_dialog)
                .setCancelable(false);

        builder.setPositiveButton(R.string.btn_close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Go To finish.
                        mActivity.finish();
                        dialog.dismiss();
                    }
                });

        if (policy) {
            builder.setNegativeButton(R.string.btn_retry,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Request the permissions again.
                            requestPermissions();
                            dialog.dismiss();
                        }
                    });
        } else {
            builder.setNegativeButton(R.string.settings,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Go To setting page.
                            startInstalledAppDetailsActivity();
                        }
                    });
        }

        // Kept so that dismissDialog can close it; a later call replaces the reference, so only
        // the newest dialog can be dismissed this way.
        mDialog = builder.show();
    }

    /**
     * Static, so it needs no instance. The passed string becomes the message of a one-button
     * dialog whose button has no click handler.
     */
    public static void showDenyPermissionDialog(Context context, String permission) {
        DialogUtils.getInstence().oneBtnDialog(
                context,
                context.getString(R.string.hint),
                permission,
                context.getString(R.string.ok),
                null
        );
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean has_READ_PHONE_STATE() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean has_WRITE_EXTERNAL_STORAGE() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean has_CAMERA() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when all three individual checks pass.
     */
    public boolean allPermissionsGranted() {
        return has_READ_PHONE_STATE() && has_WRITE_EXTERNAL_STORAGE() && has_CAMERA();
    }




    /**
     * The code sent by requestPermissions, and the only code onRequestPermissionsResult acts on.
     */
    public static final int MY_PERMISSIONS_REQUEST_PERMISSIONS = 0;

    public boolean requestPermissions() {
        // All three permissions are requested even if only one is missing. The system answers
        // asynchronously, so false here means the caller must wait for onRequestPermissionsResult.
        // True means everything was already granted and no request was made.
        if (!has_READ_PHONE_STATE() || !has_WRITE_EXTERNAL_STORAGE() || !has_CAMERA()) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_PERMISSIONS);
            return false;
        }

        return true;
    }
    /**
     * Handles the result of the permission request.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If the request is cancelled, the result arrays are empty.
        boolean userAllowAllPermissions = grantResults.length > 0;
        // Obtain the permission and result on the request
        for (int i = 0; i < grantResults.length; i++) {
            // A single non-granted entry turns the whole answer into a denial. An empty array from
            // a cancelled request already starts as false.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                userAllowAllPermissions = false;
                break;
            }
        }

        // Stays true only if a rationale may be shown for every requested permission. For example,
        // if camera was denied with "don't ask again", its check returns false and the loop stops.
        boolean policy = true;
        for (int i = 0; i < permissions.length; i++) {
            // If you do not prompt to check 'again',
            // when run shouldShowRequestPermissionRationale (), it will return FALSE。
            if (!mActivity.shouldShowRequestPermissionRationale(permissions[i])) {
                policy = false;
                break;
            }
        }

        // Any other request code falls through without calling the callback.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PERMISSIONS: {
                if (userAllowAllPermissions) {
                    // The device ID is created before the callback reports 0.
                    createDeviceId();
                    if (callback!=null)
                        callback.result("",0);
                } else {
                        // The callback receives -1 before the denial dialog is shown.
                        if (callback!=null)
                            callback.result("",-1);
                        DialogUtils.getInstence().oneBtnDialog(
                                mActivity,
                                mActivity.getString(R.string.privacy_agreement_tip_title),
                                mActivity.getString(R.string.permission_deny_info),
                                mActivity.getString(R.string.ok),
                                null
                        );

                }
                return;
            }

        }
    }

    /**
     * Reads only grantResults[0] and ignores requestCode and permissions, so it suits a
     * single-permission request. An empty array counts as a denial and reports -1.
     */
    public void onRequestPermissionsResult2(int requestCode, String permissions[], int[] grantResults) {
        boolean userAllowCamera = grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (callback!=null) callback.result("",userAllowCamera?0:-1);
    }

    //Went to the specified application details page
    public void startInstalledAppDetailsActivity() {
        // Targets this app's system details page through a "package:<name>" URI. The flags start
        // it in a new task and keep it out of history and the recents list.
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse(TextHelpers.newBuilder("package:")
                .append(mActivity.getPackageName()).toString()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mActivity.startActivity(i);
    }
    /**
     * Replaces any earlier callback; passing null turns reporting off.
     */
    public void setCallback(CommonCallback callback) {
        this.callback = callback;
    }

}
