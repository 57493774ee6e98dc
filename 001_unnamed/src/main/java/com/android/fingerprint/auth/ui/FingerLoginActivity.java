/*
 * Full-screen login screen that starts fingerprint authentication as soon as it is created and
 * reports each outcome to a caller-supplied callback as a message plus an integer status. Final
 * outcomes also close the screen. The static jump method launches it and stores the callback in a
 * static field shared by all instances, and callbackMsg is the only path to that callback.
 * Outcomes arrive from FingerPrintUtils through an anonymous listener. The on-screen back button
 * and system back both cancel the pending authentication and set isBack, so errors that arrive
 * afterwards are swallowed.
 */
package com.android.fingerprint.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.ActivityUtils;
import com.android.common.utils.MMLogUtils;
import com.android.fingerprint.auth.constant.FingerprintConstant;
import com.android.fingerprint.auth.utils.FingerPrintUtils;
import com.android.fingerprint.identification.R;

import unnamed.TextHelpers;

/**
 * 指纹解锁
 */
public class FingerLoginActivity extends Activity {
    /**
     * Time of the last reported cancel error, starting at construction; cancel errors arriving
     * less than 500 ms after it are dropped.
     */
    private long currentTime = System.currentTimeMillis();
    /**
     * Error ids from onAuthenticationError that count as cancellation (the first two) or as a back
     * press (the third); any other id is reported as a sensor result.
     */
    private final int FLAG_CANCEL_FINGER_AUTH_1 = 5; // 指纹操作取消
    private final int FLAG_CANCEL_FINGER_AUTH_2 = 10; // 指纹操作取消
    private final int FLAG_CANCEL_FINGER_AUTH_3 = 1010; // 返回
    /**
     * Once true, onAuthenticationError returns at once, so errors arriving after the back result
     * has been sent cause no further callback or finish.
     */
    private boolean isBack = false;
    private AlertDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView; the flags draw content
        // under a light status bar, which initView offsets.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_login);
        initView();
        // Authentication starts right away with a null view; the same method also serves as a
        // click handler.
        fingerClick(null);
    }
    private void initView(){
        RelativeLayout relativeLayout = findViewById(R.id.title);
        // The cast requires the title bar's parent to be a LinearLayout; the top margin equal to
        // the status bar height keeps the title out from under the status bar drawn over the
        // full-screen layout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        linearParams.topMargin = ActivityUtils.getStatusBarHeight(this);
        relativeLayout.setLayoutParams(linearParams);
    }
    // 返回
    private void callbackMsg(int status, String msg){
        // With no callback registered through jump, the result is dropped.
        if(callback != null){
            callback.result(msg, status);
        }
    }

    /**
     * 返回按钮
     */
    public void backImg(View view){
        // isBack must be set before cancel so that the cancellation error is ignored instead of
        // producing a second result.
        isBack = true;
        FingerPrintUtils.cancel();
        callbackMsg(FingerprintConstant.FINGERPRINT_CLICK_BACK, "onBackPressed");
        finish();
    }

    /**
     * 点击指纹识别
     */
    public void fingerClick(View view){
        FingerPrintUtils.callFingerPrint(this, new FingerPrintUtils.OnCallBackListener() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                TextHelpers.logConcat("Finger auth error, errMsgId: ", errMsgId, "FingerLoginActivity");
                if(isBack){
                    return;
                }
                if(errMsgId == FLAG_CANCEL_FINGER_AUTH_1 || errMsgId == FLAG_CANCEL_FINGER_AUTH_2){
                    // Example: if the last cancel was reported at t, another at t+300 ms is
                    // dropped, while one at t+800 ms is reported and moves currentTime to t+800.
                    // Because currentTime starts at construction, a cancel within 500 ms of
                    // opening is also dropped and the screen stays open.
                    if(System.currentTimeMillis() - currentTime < 500){
                        return;
                    }
                    currentTime = System.currentTimeMillis();

                    callbackMsg(FingerprintConstant.FINGERPRINT_CANCEL_LOGIN, (String)errString);
                }else if(errMsgId == FLAG_CANCEL_FINGER_AUTH_3){
                    MMLogUtils.i("FingerLoginActivity","onBackPressed");
                    callbackMsg(FingerprintConstant.FINGERPRINT_CLICK_BACK, "onBackPressed");
                }else{
                    MMLogUtils.i("FingerLoginActivity","FINGERPRINT_SENSOR_ENABLE");
                    callbackMsg(FingerprintConstant.FINGERPRINT_SENSOR_ENABLE, (String)errString);
                }

                // Every error that gets past the isBack and 500 ms guards closes the screen.
                finish();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help messages are only logged, not shown.
                MMLogUtils.i("FingerLoginActivity","onAuthenticationHelp");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                MMLogUtils.i("FingerLoginActivity","onAuthenticationSucceeded");
                // Status 0 marks success; the dialog is dismissed only if one was shown.
                callbackMsg(0, getString(R.string.fingerprint_distinguish_successed));
                if(dialog != null){
                    dialog.dismiss();
                }
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                MMLogUtils.i("FingerLoginActivity","onAuthenticationFailed");
                // A failed match shows a toast and reports -1 without finishing, so the screen
                // stays open for another attempt.
                Toast.makeText(FingerLoginActivity.this, getResources().getText(R.string.fingerprint_recognition_failed), Toast.LENGTH_SHORT).show();
                callbackMsg(-1, getString(R.string.fingerprint_distinguish_failed));
            }

            @Override
            public void onAuthenticationStart() {
                MMLogUtils.i("FingerLoginActivity","onAuthenticationStart");
            }

            @Override
            public void onSupportFailed() {
                MMLogUtils.i("FingerLoginActivity","onSupportFailed");
                // The three pre-check failures share status 101, so only the message tells them
                // apart, and each one closes the screen.
                callbackMsg(FingerprintConstant.ERROR_CODE_DEVICE, getString(R.string.device_no_fingerprint));
                finish();
            }

            @Override
            public void onInsecurity() {
                MMLogUtils.i("FingerLoginActivity","onInsecurity");
                callbackMsg(FingerprintConstant.ERROR_CODE_DEVICE, getString(R.string.device_noset_password));
                finish();
            }

            @Override
            public void onEnrollFailed() {
                MMLogUtils.i("FingerLoginActivity","onEnrollFailed");
                callbackMsg(FingerprintConstant.ERROR_CODE_DEVICE, getString(R.string.fingerprint_not_entered));
                finish();
            }
        });
    }

    /**
     * Static so the launcher can hand it over without an activity instance; every instance shares
     * it and each jump replaces it.
     */
    private static CommonCallback callback;
    public static void jump(Activity activity, CommonCallback callback1){
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        activity.startActivity(intent);
        callback = callback1;
    }

    private void dialogConfirm(){
        final LinearLayout alertDialogLayout= (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.finger_login, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(alertDialogLayout);
        dialog = builder.show();
        View view = dialog.findViewById(R.id.textCancel);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
                FingerPrintUtils.cancel();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same sequence as backImg, run after the default back handling.
        isBack = true;
        super.onBackPressed();
        FingerPrintUtils.cancel();
        callbackMsg(FingerprintConstant.FINGERPRINT_CLICK_BACK, "onBackPressed");
        finish();
    }
}
