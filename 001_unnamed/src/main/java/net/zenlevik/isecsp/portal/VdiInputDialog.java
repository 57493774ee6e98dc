/*
 * Reads a trimmed username and a raw password into a LoginRequest for VpnManager.setVdiAuthInput.
 * Cancel and Back instead send empty fields with the cancelled flag set.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import net.zenlevik.isecsp.browser.R;

import unnamed.LoginRequest;
import unnamed.VpnManager;

/**
 * Collects VDI credentials. Like SmsInputDialog, every exit stores a request in VpnManager and
 * wakes the waiters before finishing.
 */
public class VdiInputDialog extends Activity {
    public static final String EXTRA_MESSAGE = "MESSAGE";
    public static final String EXTRA_INFO = "INFO";

    private EditText usernameInput;
    private EditText passwordInput;

    private void initViews() {
        usernameInput = findViewById(R.id.edtUsername);
        passwordInput = findViewById(R.id.edtPassword);
    }

    private void cancelLogin() {
        LoginRequest req = new LoginRequest();
        req.setUsername("");
        req.setPassword("");
        req.setCancelled(true);
        VpnManager.getInstance().setVdiAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    public void clickCancel(View view) {
        cancelLogin();
    }

    /**
     * Only the username is trimmed and neither field is checked, so empty input is still submitted
     * as a request that is not cancelled.
     */
    public void clickLogin(View view) {
        LoginRequest req = new LoginRequest();
        req.setUsername(usernameInput.getText().toString().trim());
        req.setPassword(passwordInput.getText().toString());
        VpnManager.getInstance().setVdiAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelLogin();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vdi_input);
        initViews();
        // Touching outside does not close the dialog. It ends only through Login, Cancel or Back,
        // and each of these stores a request.
        setFinishOnTouchOutside(false);
    }
}
