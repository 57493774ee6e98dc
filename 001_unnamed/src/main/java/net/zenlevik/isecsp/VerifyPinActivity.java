/*
 * Shows a PIN entry screen and reports success through a static VerifySuccessCallback set by start
 * or startWithHostPort. With a user name in the intent, PinSubmitListener checks the PIN remotely.
 * Without one, a stored user name and an AES-decrypted saved password are read from SpUtils under
 * keys suffixed with host and port, and the PIN is checked locally. The static getters let the
 * listener and runnables reach private fields.
 */
package net.zenlevik.isecsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.common.utils.SpUtils;
import com.android.qmui.view.IconEditText;

import net.zenlevik.isecsp.browser.R;

import unnamed.AesCipher;
import unnamed.VerifySuccessCallback;

public class VerifyPinActivity extends AppCompatActivity {
    private static final String USER_NAME_EXTRA = "USER_NAME";
    private static final String HOST_EXTRA = "HOST";
    private static final String PORT_EXTRA = "PORT";

    private String savedPassword;
    private IconEditText pinEditText;
    private String userName;
    /**
     * Static, so one callback is shared by all instances. Each start call replaces it, and it is
     * read after finish() on the success paths.
     */
    private static VerifySuccessCallback resultCallback;
    private TextView usernameView;

    public static IconEditText getPinEditText(VerifyPinActivity activity) {
        return activity.pinEditText;
    }

    public static String getUserName(VerifyPinActivity activity) {
        return activity.userName;
    }

    public static String getSavedPassword(VerifyPinActivity activity) {
        return activity.savedPassword;
    }

    public static void start(Activity activity, int requestCode, VerifySuccessCallback callback, String username) {
        Intent intent = new Intent(activity, VerifyPinActivity.class);
        intent.putExtra(USER_NAME_EXTRA, username);
        activity.startActivityForResult(intent, requestCode);
        // Stored after startActivityForResult returns. It is read only when verification succeeds.
        resultCallback = callback;
    }

    public static void startWithHostPort(Activity activity, int requestCode, VerifySuccessCallback callback, String username, String hostPort, String port) {
        Intent intent = new Intent(activity, VerifyPinActivity.class);
        intent.putExtra(USER_NAME_EXTRA, username);
        intent.putExtra(HOST_EXTRA, hostPort);
        intent.putExtra(PORT_EXTRA, port);
        activity.startActivityForResult(intent, requestCode);
        resultCallback = callback;
    }

    public static VerifySuccessCallback getResultCallback() {
        return resultCallback;
    }

    private void initData() {
        userName = getIntent().getStringExtra(USER_NAME_EXTRA);
        String hostPort = getIntent().getStringExtra(HOST_EXTRA);
        String portExtra = getIntent().getStringExtra(PORT_EXTRA);
        // The userName field stays empty on the else path even though a stored name is shown,
        // which sends the click to the local check.
        if (!TextUtils.isEmpty(userName)) {
            usernameView.setText(userName);
        } else {
            // The key is the prefix joined with host and then port. For example, host "a" and port
            // "443" append "a443", and a missing extra joins as the text null.
            String str = SpUtils.getInstence().getStr("ISECSP_OTP_SAVE_LOGIN_USERNAME_KEY" + hostPort + portExtra);
            usernameView.setText(str);
            savedPassword = AesCipher.decrypt(SpUtils.getInstence().getStr("ISECSP_OTP_SAVE_LOGIN_PASSWORD_KEY" + hostPort + portExtra));
        }

        findViewById(R.id.verify_ok).setOnClickListener(new PinSubmitListener(this));
    }

    private void initView() {
        usernameView = findViewById(R.id.verify_pin_username);
        pinEditText = findViewById(R.id.edit_pincode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pin);
        // initView must run first because initData writes to usernameView and binds the button.
        initView();
        initData();
    }
}
