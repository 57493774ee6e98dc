/*
 * Collects an old, new and confirmation password and hands the new one to a waiting login flow
 * through the current LoginRequest held by VpnManager, then wakes the waiters and closes. Static
 * helpers build a shared list of ServerEntry records from the current login method and its items,
 * each paired with a password read from CryptoUtil storage. updatePasswordResult writes a changed
 * password back into that list, into the request's credentials and into storage.
 * PasswordChangeTask runs the native change call off the UI thread and reports the outcome with
 * toasts. Cancellation is a static flag: clickCancel sets it and the task clears it when it
 * starts, so a failure reported after a cancel stays silent.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.qmui.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.vpn.NativeLib;

import unnamed.AccountStore;
import unnamed.AesCipher;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AuthType;
import unnamed.AuthMethodItem;
import unnamed.CryptoUtil;
import unnamed.LoginMethod;
import unnamed.LoginRequest;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class ChangePasswordActivity extends Activity {

    /**
     * Shared by every instance and by PasswordChangeTask. clickCancel sets it to true,
     * onPreExecute resets it to false, and onPostExecute reads it to decide whether to show the
     * failure toast.
     */
    private static boolean sCancelled;

    private static final String LOG_TAG = "ChangePasswordActivity";

    /**
     * Intent extra keys read in onCreate. A nonzero error code takes priority, and the message is
     * then not shown.
     */
    public static final String EXTRA_ERROR_CODE = "change.pwd.errorcode";
    public static final String EXTRA_ERROR_MSG = "change.pwd.errormsg";
    /**
     * Values of msg.what handled by messageHandler.
     */
    public static final int MSG_MODIFY_FAILED = 1;
    public static final int MSG_CANCEL = 2;
    public static final int MSG_SHOW_ERROR = 3;

    /**
     * Static list that loadServerEntries clears and refills in place. updatePasswordResult returns
     * early while it is empty, so loadServerEntries must have run before a changed password can be
     * written back.
     */
    private static List<ServerEntry> serverEntries = new ArrayList<ServerEntry>();

    private AlertDialog dialog;
    private TextView mismatchHint;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private int errorCode;
    private String errorMessage;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MODIFY_FAILED:
                    showHintAlert(ChangePasswordActivity.this, R.string.hint,
                            R.string.modify_pwd_fail);
                    break;
                case MSG_CANCEL:
                    clickCancel(null);
                    break;
                case MSG_SHOW_ERROR:
                    // msg.obj must be non-null here. onCreate sends MSG_SHOW_ERROR only with a
                    // non-empty message.
                    showErrorDialog(ChangePasswordActivity.this, getString(R.string.error), msg.obj.toString());
                    break;
            }
        }

    };

    /**
     * Runs NativeLib.changePassword in the background. Toasts and the stored-password updates run
     * in onPostExecute on the UI thread, using the activity that was passed in.
     */
    public static class PasswordChangeTask extends AsyncTask<Void, Integer, Integer> {
        private Activity activity;
        private AuthType.AuthMethod authType;
        private String server;

        public PasswordChangeTask(Activity activity, AuthType.AuthMethod authType, String server) {
            this.activity = activity;
            this.authType = authType;
            this.server = server;
        }

        @Override
        public Integer doInBackground(Void... params) {
            // Blocking native call that takes the auth method's numeric code and the server string
            // after AccountStore.getHostOnly. The integer it returns is the code checked in
            // onPostExecute.
            return NativeLib.changePassword(authType.getCode(), AccountStore.getInstance().getHostOnly(server));
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            MMLogUtils.i("change password result=" + result);

            // Both 0 and 144 count as success. For LDAP or LOCALDB the entries are also updated.
            // AppConfig.pendingPassword, set in clickLogin, is saved encrypted under the
            // current-login key that onCreate decrypts later to check the old password.
            if (result == 0 || result == 144) {
                if (isLocalAuthType(authType)) {
                    updatePasswordResult(server, 0);
                }

                SpUtils.getInstence().saveStr("SP_KEY_SAVE_CURRENT_LOGIN_PS_KEY", AesCipher.encrypt(AppConfig.pendingPassword));
                Toast.makeText(activity, R.string.change_pwd_success, Toast.LENGTH_SHORT).show();
            } else if (!ChangePasswordActivity.isCancelled()) {
                if (isLocalAuthType(authType)) {
                    updatePasswordResult(server, 79);
                }
                Toast.makeText(activity, R.string.modify_pwd_fail, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cleared on every run, so a cancel from an earlier attempt does not hide this run's
            // failure.
            sCancelled = false;
        }
    }

    public static void onPasswordChanged(String server) {
        updatePasswordResult(server, 0);
    }

    /**
     * Returns early, with nothing cleared, when server is empty, the entry list is empty, or (on
     * success) the username is empty. Any nonzero errorcode only blanks the request's new
     * password.
     */
    public static void updatePasswordResult(String server, int errorcode) {
        MMLogUtils.i(LOG_TAG, "updatePassword, errorcode = " + errorcode);

        if (StringUtils.isEmpty(server) || serverEntries.size() == 0)
            return;

        LoginRequest request;

        if (errorcode == 0) {
            String username = VpnManager.getInstance().getCurrentAuthInput().getUsername();

            if (StringUtils.isEmpty(username))
                return;
            String password = VpnManager.getInstance().getCurrentAuthInput().getNewPassword();

            // Finds the first entry whose credential server equals server and sets its value to
            // the new password taken from the current request.
            for (int i = 0; i < serverEntries.size(); i++) {
                if (server.equals(serverEntries.get(i).credentials.server)) {
                    serverEntries.get(i).credentials.value = password;

                    LoginRequest auth = VpnManager.getInstance().getCurrentAuthInput();
                    LoginRequest.AuthCredential request2;

                    // Only the first request credential with the same server gets the new value.
                    // dirty marks it as changed.
                    for (int j = 0; j < auth.getCredentialCount(); j++) {
                        request2 = auth.getCredential(j);
                        if (server.equals(request2.server)) {
                            request2.value = password;
                            request2.dirty = true;
                            break;
                        }
                    }
                    int order = serverEntries.get(i).order;

                    // Persists the encrypted password under session id, username and server only
                    // when VpnManager says it was not started by another app. This matches the
                    // condition decryptServerPassword uses for reading.
                    if (VpnManager.getInstance().isNotStartedByOtherApp()) {
                        CryptoUtil cypto = CryptoUtil.getInstance();
                        MMLogUtils.i(LOG_TAG, "updatePassword, result =" + cypto.writeField(cypto.getSessionId(),
                                username, server, AesCipher.encrypt(password)));
                    }

                    // Stops at the first match, so a later entry with the same server keeps its
                    // old value.
                    break;
                }
            }
            // Runs after the loop whether or not any entry matched, so the three password fields
            // of the request are always blanked on success.
            request = VpnManager.getInstance().getCurrentAuthInput();
            request.setNewPassword("");
            request.setOldPassword("");
            request.setConfirmPassword("");
        } else {
            MMLogUtils.i(LOG_TAG, "changed password failed.");
            request = VpnManager.getInstance().getCurrentAuthInput();
            if (request != null) {
                request.setNewPassword("");
            }

        }

    }

    public static boolean isCancelled() {
        return sCancelled;

    }

    /**
     * Marks the shared request as cancelled. If there is none, an empty LoginRequest is created
     * and registered first, so the waiting side still sees the cancel. Passive login is turned
     * off, and notifyWaiters releases whoever waits on VpnManager before the activity closes. The
     * Back key and MSG_CANCEL lead here too.
     */
    public void clickCancel(View v) {
        sCancelled = true;
        VpnManager.getInstance().setPassiveLogin(false);
        LoginRequest auth = VpnManager.getInstance().getCurrentAuthInput();
        if (auth == null) {
            auth = new LoginRequest();
            VpnManager.getInstance().setLoginAuthInput(auth);
        }

        auth.setCancelled(true);

        VpnManager.getInstance().notifyWaiters();
        finish();
    }

    public void clickLogin(View v) {
        String oldPwd = TextHelpers.getTrimmedText(oldPwdEdit);
        // The trimmed old password must equal the one onCreate decrypted from preferences.
        // Otherwise a one-button tip is shown and nothing changes.
        if (TextUtils.isEmpty(oldPwd) || !oldPwd.equals(currentPassword)) {
            DialogUtils.getInstence().oneBtnDialog(ChangePasswordActivity.this, getString(R.string.common_tip), getString(R.string.confirm_old_ps), "", null);
            return;
        }
        String newPassword = TextHelpers.getTrimmedText(newPwdEdit);
        // Stored before validation, so AppConfig.pendingPassword is set even when
        // validateNewPassword rejects the input.
        AppConfig.pendingPassword = newPassword;

        String confirmPassword = TextHelpers.getTrimmedText(confirmPwdEdit);

        if (!validateNewPassword(oldPwd, newPassword, confirmPassword)) {
            return;
        }

        LoginRequest auth = VpnManager.getInstance().getCurrentAuthInput();

        // Only input that passed validation reaches the shared request, with cancelled cleared so
        // the waiting flow treats it as a submission.
        auth.setNewPassword(newPassword);
        auth.setCancelled(false);

        // Must follow the request update, because the woken side reads the new password and the
        // cancelled flag from the request.
        VpnManager.getInstance().notifyWaiters();

        finish();
    }

    @Override
    public void onBackPressed() {
        clickCancel(null);
    }

    @Override
    public void onCreate(Bundle arg) {
        super.onCreate(arg);

        setContentView(R.layout.changepwd);

        if (getIntent() != null) {
            // The default 0 means no error code. With 0 and a non-empty message, the message is
            // shown in the scrollable error dialog.
            errorCode = getIntent().getIntExtra(EXTRA_ERROR_CODE, 0);
            errorMessage = getIntent().getStringExtra(EXTRA_ERROR_MSG);
            if (errorCode != 0) {
                // Posted rather than shown directly, so the alert opens after onCreate completes.
                Message msg = messageHandler.obtainMessage();
                msg.what = ChangePasswordActivity.MSG_MODIFY_FAILED;
                msg.sendToTarget();
            } else {
                if (!TextUtils.isEmpty(errorMessage)) {// 修改密码提示错误信息
                    Message msg = messageHandler.obtainMessage();
                    msg.what = ChangePasswordActivity.MSG_SHOW_ERROR;
                    msg.obj = errorMessage;
                    msg.sendToTarget();
                }
            }
        }

        // Must run before bindEyeButtons, whose click handlers use the EditText fields found here.
        initViewsAndWatchers();

        // Passive login is switched on for any VPN status other than 2. clickCancel switches it
        // off again.
        if (VpnManager.getInstance().getVpnStatus() != 2) {
            VpnManager.getInstance().setPassiveLogin(true);
        }
        TextView userNameText = (TextView) findViewById(R.id.change_pass_user);
        userNameText.setText(VpnManager.getInstance().getUserName());

        // Decrypted once per creation from the key that PasswordChangeTask rewrites on success.
        // clickLogin compares the trimmed old password with this value.
        currentPassword = AesCipher.decrypt(SpUtils.getInstence().getStr("SP_KEY_SAVE_CURRENT_LOGIN_PS_KEY"));

        bindEyeButtons();
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity is registered as current in onStart and unregistered in onPause.
        ArrayMobileApp.setCurrentActivity(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayMobileApp.setCurrentActivity(this);
    }

    /**
     * Each flag records whether its field shows plain text. All start false, so the first tap on
     * an eye reveals that field.
     */
    private boolean oldVisible = false, newVisible = false, confirmVisible = false;
    private ImageView eyeOld, eyeNew, eyeConfirm;
    private String currentPassword;

    private void bindEyeButtons() {
        eyeOld = findViewById(R.id.img_eye);
        eyeNew = findViewById(R.id.img_eye2);
        eyeConfirm = findViewById(R.id.img_eye3);

        // Each tap picks the icon and the transformation from the flag's current value and then
        // flips the flag. false gives the open-eye icon and plain text; true gives back the masked
        // text and the closed icon.
        eyeOld.setOnClickListener(v -> {
            eyeOld.setImageResource(oldVisible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
            oldPwdEdit.setTransformationMethod(oldVisible
                    ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            oldVisible = !oldVisible;
        });

        eyeNew.setOnClickListener(v -> {
            eyeNew.setImageResource(newVisible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
            newPwdEdit.setTransformationMethod(newVisible
                    ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            newVisible = !newVisible;
        });

        eyeConfirm.setOnClickListener(v -> {
            eyeConfirm.setImageResource(confirmVisible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
            confirmPwdEdit.setTransformationMethod(confirmVisible
                    ? PasswordTransformationMethod.getInstance()
                    : HideReturnsTransformationMethod.getInstance());
            confirmVisible = !confirmVisible;
        });
    }

    /**
     * One authentication server of the current login method. It holds the server and its stored
     * password as an AuthCredential, plus its auth type, description and order: 1 for the main
     * method, 2 and up for its items.
     */
    public static class ServerEntry {

        public LoginRequest.AuthCredential credentials;
        public AuthType.AuthMethod authType;
        public String description;
        public int order;

        public ServerEntry(String server, String password, String desc, AuthType.AuthMethod authType, int order) {
            credentials = new LoginRequest.AuthCredential(server, password);
            this.authType = authType;
            description = desc;
            this.order = order;
        }
    }

    /**
     * Looks for the entry of the current profile whose authentication type is
     * LDAP or LOCALDB.
     *
     * @return that entry if exactly one such entry exists, otherwise null
     */

    public static ServerEntry findUniqueLocalEntry() {
        int localEntryCount = 0;
        ServerEntry localEntry = null;
        List<ServerEntry> entries = loadServerEntries();
        for (Iterator<ServerEntry> i = entries.iterator(); i.hasNext(); ) {
            ServerEntry e = i.next();
            if (isLdapOrLocalDb(e.authType)) {
                ++localEntryCount;
                localEntry = e;
            }
        }
        // Two or more local entries also give null. Example: entries LDAP, SMS, LOCALDB give a
        // count of 2, so the result is null.
        if (localEntryCount == 1)
            return localEntry;
        return null;
    }

    public static List<ServerEntry> loadServerEntries() {
        // Clears and refills the shared static list and returns that same list object, so a caller
        // holding an earlier result sees it change. It stays empty when there is no current
        // request or no login method can be found.
        serverEntries.clear();
        LoginRequest auth = VpnManager.getInstance().getCurrentAuthInput();
        if (auth == null)
            return serverEntries;
        String username = auth.getUsername();

        // Looked up by the request's auth name. If that fails, the last used auth method is the
        // fallback.
        LoginMethod loginMethod = VpnManager.getInstance().getAuthInfo().findLoginMethod(auth.getAuthName());

        if (loginMethod == null) {
            loginMethod = VpnManager.getInstance().getLastAuthMethod();
        }
        if (loginMethod != null) {

            String server = loginMethod.getServer();
            String desc = loginMethod.getDescription();
            // Any main-method code above AUTH_HTTP's is rewritten to AUTH_SMS's on the LoginMethod
            // itself. Codes are then used as indexes into values(), so each code must equal its
            // enum ordinal. Item codes are indexed without this clamp.
            if (loginMethod.getAuthType() > AuthType.AuthMethod.AUTH_HTTP.getCode()) {
                loginMethod.setAuthType(AuthType.AuthMethod.AUTH_SMS.getCode());

            }
            AuthType.AuthMethod authType = AuthType.AuthMethod.values()[loginMethod
                    .getAuthType()];
            String pwd = decryptServerPassword(server);

            ServerEntry entry = new ServerEntry(server, pwd, desc,
                    authType, 1);

            serverEntries.add(entry);
            // Items are numbered from 2 upward. For example, a method with two items gives orders
            // 1, 2 and 3.
            int order = 2;

            for (int i = 0; i < loginMethod.getItemCount(); i++, order++) {
                AuthMethodItem item = loginMethod.getItem(i);

                String server3 = item.getServer();
                String desc3 = item.getDescription();
                AuthType.AuthMethod authType3 = AuthType.AuthMethod.values()[item.getAuthType()];
                String pwd3 = decryptServerPassword(server3);

                ServerEntry entry3 = new ServerEntry(server3, pwd3, desc3, authType3,
                        order);

                serverEntries.add(entry3);
            }
        }
        return serverEntries;
    }

    /**
     * Returns null when the app was started by another app, when the current username is empty, or
     * when readField finds nothing for session id, username and server. Otherwise it returns the
     * AES-decrypted value of what writeField stored.
     */
    private static String decryptServerPassword(String server) {
        String pwd = null;
        if (VpnManager.getInstance().isNotStartedByOtherApp()) {
            String username = VpnManager.getInstance().getCurrentAuthInput().getUsername();
            if (!StringUtils.isEmpty(username)) {
                CryptoUtil cryptoUtil = CryptoUtil.getInstance();
                String encrypted = cryptoUtil.readField(cryptoUtil.getSessionId(),
                        username, server);

                if (!StringUtils.isEmpty(encrypted)) {
                    pwd = AesCipher.decrypt(encrypted);
                }

            }
        }
        return pwd;
    }

    public static boolean isLocalAuthType(AuthType.AuthMethod authType) {
        return isLdapOrLocalDb(authType);
    }

    /**
     * && binds tighter than ||, so the server test applies only to AUTH_HTTP. LOCALDB, LDAP and
     * SMX always return true, and HTTP returns true only when server contains the substring.
     * server is read only in that last case.
     */
    public static boolean isPasswordChangeable(AuthType.AuthMethod authType, String server) {
        if (authType == null) {
            return false;
        }
        return authType == AuthType.AuthMethod.AUTH_LOCALDB || authType == AuthType.AuthMethod.AUTH_LDAP
                || authType == AuthType.AuthMethod.AUTH_SMX || authType == AuthType.AuthMethod.AUTH_HTTP && server.contains("uacd");
    }

    private static boolean isLdapOrLocalDb(AuthType.AuthMethod authType) {
        return authType == AuthType.AuthMethod.AUTH_LDAP || authType == AuthType.AuthMethod.AUTH_LOCALDB;
    }

    /**
     * Validates the new password input by user.
     * <p>
     * Validation rules:
     * <p>
     * 1. New password and confirm password would not be empty and would be
     * equal.
     * <p>
     * 2. New password would differ from the old password.
     * <p>
     * 3. The length of new password would be no more than 64.
     *
     * @return true if the new password passes all rules
     */
    private boolean validateNewPassword(String oldPwd, String newPwd, String confirmPwd) {
        // The rules run in order and stop at the first failure, so only one alert appears.
        // Example: confirm differs and new equals old; only the mismatch alert is shown.
        if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(confirmPwd) || !newPwd.equals(confirmPwd)) {
            showAlert(R.string.hint, R.string.new_and_confirm_check);
            return false;
        }
        if (oldPwd.equals(newPwd)) {
            showAlert(R.string.hint, R.string.new_and_old_check);
            return false;
        }
        // Counts UTF-16 chars of the trimmed input: 64 passes, 65 fails.
        if (newPwd.length() > 64) {
            showAlert(R.string.hint, R.string.password_length_hint);
            return false;
        }

        return true;
    }

    /**
     * Not cancelable by touch or Back. The OK button has no listener, so it only dismisses the
     * dialog.
     */
    private void showAlert(int title, int msg) {
        new AlertDialogBuilder(this).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.ok, null).show();

    }

    private void initViewsAndWatchers() {
        mismatchHint = (TextView) findViewById(R.id.change_pass_tv);

        oldPwdEdit = (EditText) findViewById(R.id.editview_oldPwd);
        newPwdEdit = (EditText) findViewById(R.id.editview_newPwd);
        confirmPwdEdit = (EditText) findViewById(R.id.editview_confirmpwd);

        newPwdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String qrSign = getConfirmPwdEdit(ChangePasswordActivity.this).getText().toString()
                        .trim();
                // While the confirm field is empty, typing in the new field leaves the hint as it
                // is, so filling the fields in order shows no early warning.
                if (TextUtils.isEmpty(qrSign)) {
                    return;
                }
                int mismatchHintVisibility = qrSign.equals(s.toString().trim()) ? View.GONE
                        : View.VISIBLE;
                getMismatchHint(ChangePasswordActivity.this).setVisibility(mismatchHintVisibility);
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the new-field watcher, this one has no empty check. Example: new "abc"
                // and confirm cleared to "" make the hint VISIBLE; clearing both hides it.
                String qrSign = getNewPwdEdit(ChangePasswordActivity.this).getText().toString()
                        .trim();

                int mismatchHintVisibility = qrSign.equals(s.toString().trim()) ? View.GONE
                        : View.VISIBLE;
                getMismatchHint(ChangePasswordActivity.this).setVisibility(mismatchHintVisibility);
            }
        });
    }

    /**
     * Static accessors that the anonymous watchers use to reach the activity's fields.
     */
    public static EditText getNewPwdEdit(ChangePasswordActivity activity) {
        return activity.newPwdEdit;
    }

    public static TextView getMismatchHint(ChangePasswordActivity activity) {
        return activity.mismatchHint;
    }

    public static EditText getConfirmPwdEdit(ChangePasswordActivity activity) {
        return activity.confirmPwdEdit;
    }

    /**
     * Lets messageHandler call the instance's showAlert through a static entry point.
     */
    public static void showHintAlert(ChangePasswordActivity mAct, int title, int msg) {
        mAct.showAlert(title, msg);
    }

    /**
     * 展示对话框
     *
     * @param title   为空时不设置标题
     */
    public void showErrorDialog(Context ctx, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        // The content goes into content_text_view of the inflated layout, which is set as the
        // dialog's view instead of using setMessage.
        View fl = LayoutInflater.from(ctx).inflate(R.layout.dialog_scrollable_content, null);
        ((TextView) fl.findViewById(R.id.content_text_view)).setText(content);
        builder.setView(fl);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


}
