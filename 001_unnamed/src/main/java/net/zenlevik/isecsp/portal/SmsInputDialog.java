/*
 * Shows an SMS code prompt for a pending VPN login, reading an error text, a message and a resend
 * interval from the launching intent's extras. A one-second Timer counts the interval down and
 * enables the resend button when it reaches zero. Resends are counted in the static
 * VpnManager.vpnConnectState, so the count outlives this activity until a cancel resets it.
 * onCreate starts SmsKeepAliveService and onDestroy stops it, so the service runs for the dialog's
 * whole lifetime.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.zenlevik.isecsp.browser.R;

import unnamed.AppConstants;
import unnamed.LoginRequest;
import unnamed.VpnManager;

/**
 * Collects the SMS verification code for a pending VPN login and hands it to VpnManager. Every
 * exit path (login, cancel, back) stores a LoginRequest and wakes the waiters before finishing.
 */
public class SmsInputDialog extends Activity {
    private static final String TAG = "SmsInputDialog";

    public static final String EXTRA_RESULT = "RESULT";
    public static final String EXTRA_MESSAGE = "MESSAGE";
    public static final String EXTRA_INTERVAL = "INTERVAL";
    /**
     * Resend limit, checked against VpnManager.vpnConnectState, which cancelLogin resets to 0.
     */
    public static final int MAX_RESEND_COUNT = 3;
    private TextView smsHintView;
    private TextView resendView;
    private TextView timerView;
    private TextView messageView;
    private View resendButton;
    private TextView errorView;
    private EditText codeInput;
    private Timer resendTimer;
    /**
     * Seconds left before a resend is allowed; startCountdown sets it to interval and each timer
     * tick lowers it by one.
     */
    private int countdown = 30;
    /**
     * Countdown length in seconds; it stays 30 unless the INTERVAL extra gives another value.
     */
    private int interval = 30;

    /**
     * Static accessors that the anonymous timer task uses to reach this dialog's fields.
     */
    public static int getCountdown(SmsInputDialog dialog) {
        return dialog.countdown;
    }

    /**
     * Post-decrement: returns the value before lowering it, so a field of 5 returns 5 and becomes
     * 4; the timer task ignores the result.
     */
    public static int decrementCountdown(SmsInputDialog dialog) {
        return dialog.countdown--;
    }

    public static View getResendButton(SmsInputDialog dialog) {
        return dialog.resendButton;
    }

    public static TextView getResendView(SmsInputDialog dialog) {
        return dialog.resendView;
    }

    public static TextView getTimerView(SmsInputDialog dialog) {
        return dialog.timerView;
    }

    public static Timer getResendTimer(SmsInputDialog dialog) {
        return dialog.resendTimer;
    }

    private void initViews() {
        codeInput = findViewById(R.id.edtCode);
        smsHintView = findViewById(R.id.txtSmsHint);
        errorView = findViewById(R.id.error);
        resendView = findViewById(R.id.txtResend);
        timerView = findViewById(R.id.txtTimer);
        messageView = findViewById(com.fvbox.lib.R.id.message);
        resendButton = findViewById(R.id.btnResend);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; an
        // absent string extra leaves its default in place.
        String error = getIntent().getExtras().getString(EXTRA_RESULT);

        String intervalExtra = getIntent().getExtras().getString(EXTRA_INTERVAL);
        String messageText = getIntent().getExtras().getString(EXTRA_MESSAGE);
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }
        if (!TextUtils.isEmpty(intervalExtra)) {
            // The extra must be a decimal integer string; for example "60" gives a 60-second
            // countdown.
            interval = Integer.parseInt(intervalExtra);
        }
        String smsHint = null;
        // A wrong-code error shows the wrong_code hint instead of starting the countdown; any
        // other error, or none, starts the countdown at once.
        if (error != null && error.contains("The verification code is wrong")) {
            smsHint = getString(R.string.wrong_code);
        }
        if (smsHint != null && smsHint.length() > 0) {
            smsHintView.setText(smsHint);
        } else {
            startCountdown();
        }
        if (!TextUtils.isEmpty(error)) {
            errorView.setText(error);
        }
    }

    /**
     * Resets the shared resend counter to 0 and stores a request marked cancelled. The waiters are
     * woken only after the request is set, so they read it and not an older one.
     */
    private void cancelLogin() {
        VpnManager.vpnConnectState = 0;

        LoginRequest req = new LoginRequest();
        req.setCancelled(true);
        VpnManager.getInstance().setSmsAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    /**
     * Any earlier Timer is cancelled first so that two tasks never tick at once. The task runs at
     * once and then every 1000 ms, posting each view change to the UI thread. With interval 30 it
     * shows 30, 29 … 1 on the first thirty ticks. On the tick at about 30 s it sees 0, enables the
     * resend button, hides the timer text and cancels the Timer.
     */
    private void startCountdown() {
        countdown = interval;
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCountdown(SmsInputDialog.this) == 0) {
                            getResendButton(SmsInputDialog.this).setBackgroundResource(R.drawable.btn_install);
                            getResendButton(SmsInputDialog.this).setClickable(true);
                            getResendView(SmsInputDialog.this).setTextColor(getResources().getColor(com.android.qmui.R.color.main_color));
                            getTimerView(SmsInputDialog.this).setVisibility(View.GONE);
                            if (getResendTimer(SmsInputDialog.this) != null)
                                getResendTimer(SmsInputDialog.this).cancel();
                        } else {
                            getResendButton(SmsInputDialog.this).setBackgroundResource(R.drawable.btn_disabled);
                            getResendButton(SmsInputDialog.this).setClickable(false);
                            getResendView(SmsInputDialog.this).setTextColor(getResources().getColor(R.color.sms_send_btn_color));
                            String remain = String.format(getString(R.string.time_left), String.valueOf(getCountdown(SmsInputDialog.this)));
                            getTimerView(SmsInputDialog.this).setText(remain);
                            getTimerView(SmsInputDialog.this).setVisibility(View.VISIBLE);
                            decrementCountdown(SmsInputDialog.this);
                        }
                    }
                });
            }
        };
        resendTimer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    public void clickCancel(View view) {
        cancelLogin();
    }

    /**
     * Empty input returns with no feedback and leaves the dialog open; otherwise the code becomes
     * the request password.
     */
    public void clickLogin(View view) {
        String code = codeInput.getText().toString();
        if (code == null || code.length() < 1) {
            return;
        }

        LoginRequest req = new LoginRequest();
        req.setPassword(code);
        VpnManager.getInstance().setSmsAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    /**
     * Each press raises the shared counter first. From 0, the first three presses (1, 2, 3)
     * resend; the fourth and later presses only show the expired hint and do not restart the
     * countdown.
     */
    public void clickResend(View view) {

        if (++VpnManager.vpnConnectState > MAX_RESEND_COUNT) {
            smsHintView.setText(R.string.tip_resend_expired);
        } else {
            // The hint is read before anything changes. If it was wrong_code or wait_sms it
            // becomes resend_wait_sms; any other hint is cleared after the resend call.
            String currentHint = smsHintView.getText().toString();
            if (currentHint.equals(getString(R.string.wrong_code)) || currentHint.equals(getString(R.string.wait_sms))) {
                smsHintView.setText(R.string.resend_wait_sms);
            }

            // An empty LoginRequest is stored before resendSms and replaces whatever input
            // VpnManager held.
            LoginRequest req = new LoginRequest();
            VpnManager.getInstance().setSmsAuthInput(req);
            VpnManager.getInstance().resendSms();

            if (!currentHint.equals(getString(R.string.wrong_code)) && !currentHint.equals(getString(R.string.wait_sms))) {
                smsHintView.setText("");
            }
            startCountdown();
        }

    }

    /**
     * Returns true when no PowerManager is available, so onCreate then skips the whitelist prompt.
     */
    private boolean isBatteryOptimizationIgnored() {
        boolean isIgnored = true;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, get system powerManager class.");
        if (powerManager != null) {
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, get system powerManager not is null.");
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, api > 23.");
            isIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, isIgnoring: " + isIgnored);
        return isIgnored;
    }

    /**
     * Any exception from building or starting the intent is caught, and the dialog carries on
     * without the prompt.
     */
    public void requestIgnoreBatteryOptimization() {
        try {
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, show system dialog.");
            @SuppressLint("BatteryLife")
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, show system dialog finish.");
        } catch (Exception ex) {
            ex.toString();
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts exactly like Cancel, so the waiting login always receives a request.
        cancelLogin();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_input);
        initViews();
        SmsKeepAliveService.startKeepAlive(this);
        boolean isDialogShow = SpUtils.getInstence().getBoo(AppConstants.SMS_BATTERY_DIALOG_KEY, false);
        // The flag is saved before the prompt opens, so the prompt appears at most once for the
        // stored preferences, whatever the user answers.
        if (!isBatteryOptimizationIgnored() && !isDialogShow) {
            MMLogUtils.i(AppConstants.LOG_TAG, "No whitelist permission, need to apply.");
            SpUtils.getInstence().saveBoo(AppConstants.SMS_BATTERY_DIALOG_KEY, true);
            // 申请白名单权限的弹窗
            requestIgnoreBatteryOptimization();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer here stops later ticks from posting view updates to a destroyed
        // activity.
        SmsKeepAliveService.stopKeepAlive(this);
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

}
