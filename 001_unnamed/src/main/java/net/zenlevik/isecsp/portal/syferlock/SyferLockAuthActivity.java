/*
 * Collects a username and, when the first login method in VpnManager's auth info has a nonzero
 * password mode, a password, then hands a LoginRequest to the VpnManager singleton and wakes its
 * waiters. onCreate inflates the layout and initViews pre-fills the username from VpnManager and
 * the password from a decrypted stored field. initViews also tags the password field with an
 * AuthCredential, which a text watcher marks dirty on edit. Login, cancel and back each call
 * setLoginAuthInput before notifyWaiters and then finish, so a woken waiter finds the request
 * already posted.
 */
package net.zenlevik.isecsp.portal.syferlock;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;

import unnamed.AesCipher;
import unnamed.AuthType;
import unnamed.CryptoUtil;
import unnamed.LoginMethod;
import unnamed.LoginRequest;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class SyferLockAuthActivity extends Activity {

    private View separatorView;

    private EditText usernameInput;
    private LoginMethod selectedAccount;

    /**
     * True only when a method exists at index 0 and its password mode is nonzero; it decides both
     * password validation and whether the password row is shown.
     */
    private boolean hasPassword;

    private EditText passwordInput;

    /**
     * Checks raw length, so a field holding only spaces passes here even though clickLogin later
     * trims it to an empty string; on failure the empty field gets focus before the dialog.
     */
    private boolean validateInput() {
        if (this.usernameInput.length() == 0) {
            this.usernameInput.requestFocus();
            showErrorDialog(R.string.hint, R.string.user_pwd_error);
            return false;
        } else if (this.hasPassword && this.passwordInput.length() == 0) {
            this.passwordInput.requestFocus();
            showErrorDialog(R.string.hint, R.string.user_pwd_error);
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        this.usernameInput = (EditText) findViewById(R.id.edtUsername);
        this.passwordInput = (EditText) findViewById(R.id.edtPassword);
        this.usernameInput.setText(VpnManager.getInstance().getUserName());
        this.separatorView = findViewById(R.id.sepView);
        AuthType authInfo = VpnManager.getInstance().getAuthInfo();
        // May be null; the next line then leaves hasPassword false and the password row hidden.
        this.selectedAccount = authInfo.getMethodAt(0);
        this.hasPassword = this.selectedAccount != null && this.selectedAccount.getPasswordMode() != 0;
        if (!this.hasPassword) {
            this.passwordInput.setVisibility(View.GONE);
            this.separatorView.setVisibility(View.GONE);
        } else {
            CryptoUtil cryptoUtil = CryptoUtil.getInstance();
            // The stored value is looked up by session id, method id and method name, and
            // decrypted before display.
            String password = AesCipher.decrypt(cryptoUtil.readField(cryptoUtil.getSessionId(), this.selectedAccount.getId(), this.selectedAccount.getName()));
            this.passwordInput.setText(password);
            // clickLogin reads this tag back and casts it, so it must be set before any login
            // while the field is visible.
            this.passwordInput.setTag(new LoginRequest.AuthCredential(this.selectedAccount.getName(), password));
            // Registered after setText, so the pre-filled password does not mark the credential
            // dirty; only later user edits do.
            this.passwordInput.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                    ((LoginRequest.AuthCredential) SyferLockAuthActivity.this.passwordInput.getTag()).dirty = true;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }
            });
            // Focuses the first empty field, which happens only when the password row is shown.
            if (this.usernameInput.length() == 0) {
                this.usernameInput.requestFocus();
            } else if (this.passwordInput.length() == 0) {
                this.passwordInput.requestFocus();
            }
        }
    }

    /**
     * Posts an empty, cancelled request so a waiter can tell cancel apart from a login.
     */
    private void clearAndFinish() {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername("");
        loginRequest.setPassword("");
        loginRequest.setCancelled(true);
        VpnManager.getInstance().setLoginAuthInput(loginRequest);
        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    private void showErrorDialog(int titleId, int msgId) {
        DialogUtils.getInstence().oneBtnDialog(this, getString(titleId), getString(msgId), getString(R.string.ok), null);
    }

    public void clickCancel(View view) {
        clearAndFinish();
    }

    public void clickLogin(View view) {
        if (validateInput()) {
            LoginRequest loginRequest = new LoginRequest();
            if (this.selectedAccount != null) {
                loginRequest.setMethodId(this.selectedAccount.getId());
            }
            loginRequest.setUsername(this.usernameInput.getText().toString().trim());
            loginRequest.setPassword(this.passwordInput.getText().toString().trim());
            // Clearing first means the request carries at most one credential: the tagged one, and
            // only when the password row is visible.
            loginRequest.clearCredentials();
            if (this.passwordInput.getVisibility() == View.VISIBLE) {
                LoginRequest.AuthCredential authCredential = (LoginRequest.AuthCredential) this.passwordInput.getTag();
                // Refreshes the credential from the field, separately from the trimmed text passed
                // to setPassword above.
                authCredential.value = TextHelpers.readText(this.passwordInput);
                loginRequest.addAuthCredential(authCredential);
            }
            loginRequest.setCancelled(false);
            VpnManager.getInstance().setLoginAuthInput(loginRequest);
            VpnManager.getInstance().notifyWaiters();
            finish();
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        clearAndFinish();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.syferlock_auth_activity);
        initViews();
    }
}
