package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.common.utils.SpUtils;

import net.zenlevik.isecsp.browser.R;

import unnamed.AppConstants;
import unnamed.LoginRequest;
import unnamed.VpnManager;

/**
 * Collects the challenge PIN for a pending VPN login (VpnManager.onVpnChallenge). Like
 * SmsInputDialog, every exit stores a request in VpnManager and wakes the waiters before finishing.
 */
public class PinInputDialog extends Activity {
    public static final String EXTRA_INFO = "INFO";
    public static final String EXTRA_MESSAGE = "MESSAGE";

    private EditText pinInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_input);
        pinInput = findViewById(R.id.edtPin);
        showText(R.id.txtPinInfo, getIntent().getStringExtra(EXTRA_INFO));
        showText(R.id.txtPinMessage, getIntent().getStringExtra(EXTRA_MESSAGE));
        setFinishOnTouchOutside(false);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())
                && !SpUtils.getInstence().getBoo(AppConstants.PIN_BATTERY_DIALOG_KEY, false)) {
            // 申请白名单权限的弹窗，只弹一次
            SpUtils.getInstence().saveBoo(AppConstants.PIN_BATTERY_DIALOG_KEY, true);
            try {
                @SuppressLint("BatteryLife")
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    private void showText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void answer(LoginRequest req) {
        VpnManager.getInstance().setPinAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    public void clickLogin(View view) {
        String pin = pinInput.getText().toString();
        // An empty PIN is ignored and the dialog stays open.
        if (pin.length() < 1) {
            return;
        }
        LoginRequest req = new LoginRequest();
        req.setPassword(pin);
        answer(req);
    }

    public void clickCancel(View view) {
        LoginRequest req = new LoginRequest();
        req.setCancelled(true);
        answer(req);
    }

    @Override
    public void onBackPressed() {
        clickCancel(null);
    }
}
