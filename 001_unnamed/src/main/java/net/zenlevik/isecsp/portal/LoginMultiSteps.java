/*
 * A multi-step login screen for a VPN portal, which builds its form from the login methods and
 * settings that VpnManager holds. onCreate wires the views, binds the observable LoginForm and
 * picks the method list layout. refreshMethodState and updateMethodVisibility then decide whether
 * SMS, captcha and password rows show, and applyLoginMethod fills the fields from stored encrypted
 * values. Submission runs LoginForm.submitForm, then submitLogin, which builds a LoginRequest,
 * gives it to VpnManager, wakes its waiters and finishes the activity. A Handler on the main
 * thread runs the SMS resend countdown and gets results back from worker-thread tasks by message
 * number.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.KeyListener;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.ActivityUtils;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.bean.CommonBean;
import net.zenlevik.isecsp.bean.VpnLoginInfoBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.OpenLocalBrowserUtil;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;

import unnamed.AccountStore;
import unnamed.AesCipher;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AuthMethodItem;
import unnamed.AuthType;
import unnamed.ConfigStrings;
import unnamed.CryptoUtil;
import unnamed.DropdownItemBinding;
import unnamed.LoginMethod;
import unnamed.LoginMultiStepsBinding;
import unnamed.LoginMultiStepsBindingBase;
import unnamed.LoginRequest;
import unnamed.OtherLoginAdapter;
import unnamed.ResourceFragment;
import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * The activity is its own spinner listener, so choosing an entry in the method spinner calls
 * onItemSelected, which reapplies the method at that position.
 */
public class LoginMultiSteps extends Activity implements AdapterView.OnItemSelectedListener {
    public static final String EXTRA_DEVICE_REG = "DEVICE_REG";
    public static final String PASSWORD_MASK = "******";
    public static final String TAG = "LoginMultiSteps";
    private static final int MAX_DEVICE_NAME_LENGTH = 64;
    /**
     * Taken from the username field in initForm and put back in every onResume, so the field stays
     * editable even after applyLoginMethod has disabled it for a certificate ID.
     */
    private KeyListener savedKeyListener;
    private TextView forgotPwdView;
    private EditText phoneCodeEdit;
    private LinearLayout phoneCodeLayout;
    private View phoneCodeLine;
    private LoginMultiStepsBinding binding;
    /**
     * Set from the DEVICE_REG intent extra. It switches validation to require a device name,
     * forces the first method to be used, and takes the first password from the pending auth input
     * instead of stored fields.
     */
    private boolean deviceRegMode = false;
    private AccountStore.AccountInfo account;
    private CheckBox rememberPassCheck;
    private LoginForm form = new LoginForm();
    /**
     * Empties any EditText as soon as it gains focus and asks for the soft keyboard. A pre-filled
     * or masked password is therefore wiped when the user taps in, and the text-change callbacks
     * then mark that credential dirty.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v instanceof EditText) {
                EditText et = (EditText) v;
                if (hasFocus) {
                    et.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    };
    /**
     * The authentication info from VpnManager, read once in onCreate. Most branches below turn on
     * its rank mode and its method count.
     */
    private AuthType loginMethods;

    private int selectedPos;
    private CommonBean loginResult;
    private OtherLoginAdapter methodAdapter;

    /**
     * Seconds left before the SMS code can be requested again. Message 0 counts it down; message 1
     * sets it to 0 so the next tick resets the button; message 3 sets it to -1, which matches
     * neither branch of message 0, so ticking stops.
     */
    public int countdown = AppConfig.COUNTDOWN_SECONDS;
    public boolean sendEnabled = true;
    /**
     * Runs on the main thread, so worker threads post here by message number. 0 is a countdown
     * tick, 1 reports a failed SMS request, 2 means the SPA step finished and the form should
     * submit, and 3 stops the countdown.
     */
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick reschedules itself one second later while countdown stays positive,
                // and the button shows the remaining count.
                case 0:
                    if (countdown > 0) {
                        countdown--;
                        sendEnabled = false;
                        sendCodeButton.setText(getString(R.string.resend) + "(" + countdown + ")");
                        sendEmptyMessageDelayed(0, 1000);
                        // Restarts SPA on a worker thread every 20 seconds of countdown. For
                        // example, starting from 60, the ticks that leave countdown at 59, 39 and
                        // 19 satisfy (countdown + 1) % 20 == 0.
                        if (countdown > 0 && (countdown + 1) % 20 == 0) {
                            XUIThreadPool.getInstance().executeRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "Login page rotation to send SPA.");
                                    SpaUtil.start();
                                }
                            });
                        }
                    } else if (countdown == 0) {
                        dynamicCode2Edit.setText("");
                        loadVcode(selectedIndex);
                        sendEnabled = true;
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(R.string.send_phone_code);
                    }
                    break;
                case 1:
                    // Zeroing countdown makes the pending tick take the reset branch, so the send
                    // button comes back. The dialog shows the server message when the parsed
                    // response has one, else a generic failure text.
                    countdown = 0;
                    String temp = getString(R.string.get_sms_code_failed);
                    if (null == loginResult || TextUtils.isEmpty(loginResult.getMsg())) {
                        temp = getString(R.string.get_sms_code_failed);
                    } else {
                        temp = loginResult.getMsg();
                    }
                    DialogUtils.getInstence().oneBtnDialog(LoginMultiSteps.this, getString(R.string.dialog_title_tip), temp, "", null);
                    break;
                case 2:
                    // Sent by startSpaLogin once SpaUtil.start has returned on the worker thread;
                    // the progress dialog is closed before submitForm runs on the UI thread.
                    DialogUtil.getInstence().cancelProgressDlg();
                    form.submitForm();
                    break;
                case 3:
                    countdown = -1;
                    break;
            }
        }
    };
    /**
     * Position of the chosen entry in the server's aaa_method list; SMS and captcha URLs for the
     * current method are read at this index.
     */
    private int selectedIndex = 0;
    private ReConnectReceiver reconnectReceiver;

    private boolean vcodeEnabled;
    private EditText dynamicCode2Edit;
    private EditText dynamicCodeEdit;
    private EditText phoneNumberEdit;
    private TextView sendCodeButton;
    private ImageView dynamicCodeImg;
    private boolean smsEnabled;
    private boolean resumed;
    /**
     * True when exactly one login method exists; set in onCreate before setupMethodList, which
     * then hides the method chooser.
     */
    private boolean singleMethod;
    /**
     * Makes sure the startup error dialogs in onResume appear at most once per activity instance,
     * even across several resumes.
     */
    private boolean errorShown;

    private View codeEditLine;
    private View dynamicCodeLine;
    private View dynamicCode2Line;
    private LinearLayout dynamicCodeLayout;
    private LinearLayout dynamicCode2Layout;
    private ImageView dynamicCodeImg2;
    private TextView titleView;
    private String methodName;
    private ImageView pwdEyeIcon;
    private ImageView pwdEyeIcon2;
    private ImageView pwdEyeIcon3;

    private boolean pwdVisible;
    private boolean pwd2Visible;
    private boolean pwd3Visible;

    /**
     * Must run after binding is set, because it saves the username field's original key listener
     * for onResume to restore.
     */
    private void initForm() {
        if (deviceRegMode)
            form.setDeviceName(VpnManager.getInstance().getDeviceModel());

        savedKeyListener = binding.edtUsernameMultiLoginVal.getKeyListener();
    }

    /**
     * Fills one of the three password slots, where 1, 2 and 3 map to the three bound fields and
     * any other index is ignored. Each slot is made visible, gets a hint (slots 2 and 3 append the
     * description in brackets, for example hint plus "(Token)"), gets the stored password or an
     * empty string, and gets a fresh AuthCredential holding the server and the stored value.
     * submitLogin later uses that credential unless the user edited the field.
     */
    private void fillPasswordField(int passwordIndex, String passwordDesc, String password, String authServer) {
        switch (passwordIndex) {
            default:
                break;

            case 1:
                form.setPasswordVisible(true);
                if (TextUtils.isEmpty(passwordDesc))
                    form.setPasswordHint(getString(R.string.please_input_pass));
                else
                    form.setPasswordHint(getString(R.string.please_input_pass));

                // The first slot is pre-filled only when a stored password exists, the user has
                // not chosen to forget it, and auto login is enabled in AppConfig.
                if (!password.isEmpty() && !VpnManager.getInstance().isForgetPassword() && AppConfig.autoLoginEnabled) {
                    SpUtils.getInstence().getBoo("SESSION_TIMEOUT_AUTO_LOGIN");
                    form.setPassword(password);
                    TextUtils.isEmpty(password);
                }
                else
                    form.setPassword("");

                LoginForm.setPasswordAuthOf(form, new LoginRequest.AuthCredential(authServer, password));
                break;

            case 2:
                form.setPassword2Visible(true);
                if (TextUtils.isEmpty(passwordDesc))
                    form.setPassword2Hint(getString(R.string.please_input_pass));
                else
                    form.setPassword2Hint(getString(R.string.please_input_pass) + "(" + passwordDesc + ")");

                if (!password.isEmpty())
                    form.setPassword2(password);
                else
                    form.setPassword2("");

                LoginForm.setPassword2AuthOf(form, new LoginRequest.AuthCredential(authServer, password));
                break;

            case 3:
                form.setPassword3Visible(true);
                if (TextUtils.isEmpty(passwordDesc))
                    form.setPassword3Hint(getString(R.string.please_input_pass));
                else
                    form.setPassword3Hint(getString(R.string.please_input_pass) + "(" + passwordDesc + ")");

                if (!password.isEmpty())
                    form.setPassword3(password);
                else
                    form.setPassword3("");

                LoginForm.setPassword3AuthOf(form, new LoginRequest.AuthCredential(authServer, password));
                break;
        }
    }

    /**
     * Only acts in rank mode, where the three password fields are shared across methods. It
     * empties them and restores plain hints so values from an earlier selection don't carry over.
     */
    private void clearPasswords() {
        if (loginMethods.isRankOn()) {
            form.setPasswordVisible(true);
            form.setPassword("");
            form.setPassword2("");
            form.setPassword3("");
            form.setPasswordHint(getString(R.string.please_input_pass));
            form.setPassword2Hint(getString(R.string.please_input_pass));
            form.setPassword3Hint(getString(R.string.please_input_pass));
        }
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout. The title
     * bar's top margin is set to the status-bar height because onCreate draws the layout behind
     * the status bar.
     */
    private void initViews() {
        RelativeLayout rl = findViewById(com.fvbox.lib.R.id.title);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
        lp.topMargin = ActivityUtils.getStatusBarHeight(this);
        rl.setLayoutParams(lp);

        titleView = findViewById(R.id.tv_title);

        phoneCodeLayout = findViewById(R.id.login_phone_code_lin);
        phoneCodeLine = findViewById(R.id.login_phone_code_line);

        phoneCodeEdit = findViewById(R.id.login_phone_code_edit);
        phoneNumberEdit = findViewById(R.id.login_phone_number_send);
        codeEditLine = findViewById(R.id.login_phone_code_edit_line);

        sendCodeButton = findViewById(R.id.login_phone_code_send);
        // The SMS send button, both captcha images and the three eye icons get method-reference
        // listeners here; the data-bound fields get theirs through LoginForm.
        sendCodeButton.setOnClickListener(this::sendPhoneCode);


        dynamicCodeLayout = findViewById(R.id.login_dynamic_code);
        dynamicCodeLine = findViewById(R.id.login_dynamic_code_line);
        dynamicCodeImg = findViewById(R.id.dynamic_code_img);
        dynamicCodeEdit = findViewById(R.id.login_edit_dynamic_code);

        dynamicCode2Layout = findViewById(R.id.login_dynamic_code2);
        dynamicCode2Line = findViewById(R.id.login_dynamic_code2_line);
        dynamicCodeImg2 = findViewById(R.id.dynamic_code_img2);
        dynamicCode2Edit = findViewById(R.id.login_edit_dynamic_code2);

        dynamicCodeImg.setOnClickListener(this::onDynamicCodeTapped);
        dynamicCodeImg2.setOnClickListener(this::onDynamicCodeImageTapped);

        pwdEyeIcon = findViewById(R.id.img_eye);
        pwdEyeIcon2 = findViewById(R.id.img_eye2);
        pwdEyeIcon3 = findViewById(R.id.img_eye3);

        pwdEyeIcon.setOnClickListener(this::togglePassword1);
        pwdEyeIcon2.setOnClickListener(this::togglePassword2);
        pwdEyeIcon3.setOnClickListener(this::togglePassword3);


        forgotPwdView = findViewById(R.id.tv_forgot_pwd);
        forgotPwdView.setOnClickListener(this::openForgotPassword);
    }

    /**
     * Returns true when no PowerManager is available, so a missing service never triggers the
     * whitelist prompt in onCreate.
     */
    private boolean isBatteryOptimizationIgnored() {
        boolean ignoring = true;
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, get system powerManager class.");
        if (null != pm) {
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, get system powerManager not is null.");
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, api > 23.");
            ignoring = pm.isIgnoringBatteryOptimizations(getPackageName());
        }
        MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, isIgnoring: " + ignoring);
        return ignoring;
    }

    /**
     * Returns false after showing a warning for the first failed check, in this order: device name
     * present and at most 64 characters in device-registration mode (65 characters is rejected),
     * username present when shown, first password present when shown. In SMS mode, username and
     * password visibility are forced off, so those two checks are skipped.
     */
    private boolean validateInput() {
        if (LoginForm.isDeviceRegisterOf(form)) {
            String deviceName = form.getDeviceName();
            if (TextUtils.isEmpty(deviceName)) {
                showErrorDialog(getString(R.string.warning), getString(R.string.device_empty));
                return false;
            }

            if (deviceName.length() > MAX_DEVICE_NAME_LENGTH) {
                showErrorDialog(getString(R.string.warning), getString(R.string.device_not_valid));
                return false;
            }
        }

        if (LoginForm.isUsernameVisibleOf(form) && TextUtils.isEmpty(form.getUsername())) {
            showErrorDialog(getString(R.string.warning), getString(R.string.user_empty));
            return false;
        }

        if (form.isPasswordVisible()) {
            if (TextUtils.isEmpty(form.getPassword())) {
                showErrorDialog(getString(R.string.warning), getString(R.string.password_empty));
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server to send an SMS code for the current method. The captcha text comes from
     * whichever captcha field matches the SMS mode, and it is required only when a captcha is
     * configured; the phone number is always required.
     */
    private void sendPhoneCode(View view) {

        String vcodeText = TextHelpers.getTrimmedText(smsEnabled ? dynamicCode2Edit : dynamicCodeEdit);
        ConfigStrings.firstValue = vcodeText;
        // if we need dynamic, but we havent input code
        if (vcodeEnabled && TextUtils.isEmpty(vcodeText)) {
            Toast.makeText(this, getString(R.string.please_input_dynamic_code), Toast.LENGTH_SHORT).show();
            return;
        }

        String phone = TextHelpers.getTrimmedText(phoneNumberEdit);
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
            return;
        }

        // Read on the UI thread before the worker starts, so the worker uses the URL, token and
        // access mode as they were when the button was tapped.
        String url = VpnManager.getInstance().loginInfo.getAaa_method().get(selectedIndex).getSms_url();
        String accessToken = VpnManager.getInstance().loginInfo.getAccess_token();
        int accessType = ResourceFragment.accessModeChanged ? 1 : 0;

        // The button is disabled at once to block repeated taps. The countdown starts before the
        // network call returns, and a failure later resets it through message 1.
        sendCodeButton.setEnabled(false);
        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                countdown = AppConfig.COUNTDOWN_SECONDS;
                handler.sendEmptyMessageDelayed(0, 0);

                SpaUtil.start();
                byte[] imagePicByte;
                // Request type 4 goes through the L4 native library when AppConfig enables it,
                // else through NativeLib. The returned bytes are parsed as JSON into CommonBean,
                // and only a code equal to "I00000" counts as success.
                if (AppConfig.l4Enabled)
                    imagePicByte = NativeLibL4.getAuthMessage("", 4, url, accessToken, ConfigStrings.firstValue, phone, accessType);
                else
                    imagePicByte = NativeLib.getAuthMessage("", 4, url, accessToken, ConfigStrings.firstValue, phone, accessType);

                loginResult = new Gson().fromJson(new String(imagePicByte), CommonBean.class);
                MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("Login send phone code, status: ").append(NativeLib.getAuthMessageStatus()).toString());
                if (loginResult == null || !loginResult.getCode().equals("I00000")) {
                    handler.sendEmptyMessage(1);
                }
            }

        });

    }

    /**
     * Ignored while the SMS countdown runs, so the captcha that went with the pending SMS request
     * is not replaced mid-countdown.
     */
    private void onDynamicCodeTapped(View view) {
        if (!sendEnabled)
            return;

        loadVcode(selectedIndex);
    }


    private void onDynamicCodeImageTapped(View view) {
        if (!sendEnabled)
            return;

        loadVcode(selectedIndex);
    }

    /**
     * Each tap flips between masked and plain text. pwdVisible starts false, so the first tap
     * shows the password and the open-eye icon, and the flag flips only after the view is changed.
     */
    private void togglePassword1(View view) {
        pwdEyeIcon.setImageResource(pwdVisible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
        binding.editText1.setTransformationMethod(pwdVisible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        pwdVisible = !pwdVisible;
    }


    private void togglePassword2(View view) {
        pwdEyeIcon2.setImageResource(pwd2Visible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
        binding.editText2.setTransformationMethod(pwd2Visible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        pwd2Visible = !pwd2Visible;
    }

    private void togglePassword3(View view) {
        pwdEyeIcon3.setImageResource(pwd3Visible ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
        binding.editText3.setTransformationMethod(pwd3Visible ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        pwd3Visible = !pwd3Visible;
    }


    private void openForgotPassword(View view) {
        AccountStore.AccountInfo info = VpnManager.getInstance().getCurrentAccount();
        String deviceurl = info.getUrl();
        String[] url = deviceurl.split("[:]");
        if (url.length > 2) {
            deviceurl = TextHelpers.concat3("[", deviceurl, "]");
        }
        String forgetUrl = TextHelpers.buildThree("https://", deviceurl, ":").append(info.getPort()).append("/prx/000/http/localh/forgetpass?method=").append(methodName).toString();

        // When SPA is on, the page opens only from the startSpa callback, so the session value
        // that openUrlWithSession appends is read after SPA has finished.
        if (SpaUtil.isStartSpa) {
            SpaUtil.startSpa((spa_address, spa_code) -> openUrlWithSession(forgetUrl, spa_address, spa_code), null);
        } else {
            OpenLocalBrowserUtil.openUrlInBrowser(this, forgetUrl);
        }
    }


    private void openUrlWithSession(String url, String spaAddress, int spaCode) {
        OpenLocalBrowserUtil.openUrlInBrowser(this, TextHelpers.concatQuery(url, "&SPA-Session=").append(VpnManager.getInstance().getSPASession()).toString());
    }


    /**
     * Cancels the login by handing VpnManager a request marked as logout and waking its waiters,
     * then shows the portal list before this screen closes.
     */
    private void exitApp() {
        LoginRequest req = new LoginRequest();
        req.setLogout(true);
        VpnManager.getInstance().setLoginAuthInput(req);
        VpnManager.getInstance().notifyWaiters();
        openPortalList();
        finish();
    }

    /**
     * Called before password slots are filled. In rank mode the slots are cleared and the first is
     * shown; otherwise all three are hidden, and fillPasswordField shows only those the method
     * uses.
     */
    private void resetFormState() {
        if (loginMethods.isRankOn()) {
            clearPasswords();
        } else {
            form.setPasswordVisible(false);
            form.setPassword2Visible(false);
            form.setPassword3Visible(false);
        }
    }

    /**
     * Fetches a captcha image for the method at this index on a worker thread and does nothing
     * when that method has no captcha URL. Request type 1 returns the image bytes, and the random
     * value that goes with it is kept in ConfigStrings.secondValue.
     */
    private void loadVcode(int index) {
        String url = VpnManager.getInstance().loginInfo.getAaa_method().get(index).getVcode_url();
        if (TextUtils.isEmpty(url)) {
            MMLogUtils.i(AppConstants.LOG_TAG, "getVcode_url is null.");
            return;
        }

        String accessToken = VpnManager.getInstance().loginInfo.getAccess_token();
        int ip = ResourceFragment.accessModeChanged ? 1 : 0;
        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                // One fetch at a time, so the image shown last goes with the code random kept last.
                synchronized (ConfigStrings.class) {
                    byte[] imagePicByte;
                    if (AppConfig.l4Enabled) {
                        imagePicByte = NativeLibL4.getAuthMessage("", 1, url, accessToken, "", "", ip);
                        ConfigStrings.secondValue = NativeLibL4.getDynamicCodeRandom();
                    } else {
                        imagePicByte = NativeLib.getAuthMessage("", 1, url, accessToken, "", "", ip);
                        ConfigStrings.secondValue = NativeLib.getDynamicCodeRandom();
                    }
                    // No image means nothing to show. The random value has already been
                    // overwritten, so the previously shown image may no longer match it.
                    if (imagePicByte == null) {
                        return;
                    }

                    Bitmap imagePic = BitmapFactory.decodeByteArray(imagePicByte, 0, imagePicByte.length);

                    // Views may only be touched on the UI thread. The image goes to the second
                    // captcha view in SMS mode and to the first otherwise, matching the rows
                    // updateMethodVisibility shows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (smsEnabled) {
                                dynamicCodeImg2.setImageBitmap(imagePic);
                            } else {
                                dynamicCodeImg.setImageBitmap(imagePic);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Relies on smsEnabled and vcodeEnabled having been set by refreshMethodState for the same
     * index, so callers run that first. It returns quietly when the login info is missing or the
     * index is out of range, leaving the rows as they were.
     */
    private void updateMethodVisibility(int index) {
        VpnLoginInfoBean info = VpnManager.getInstance().loginInfo;
        if (info == null) {
            return;
        }

        if ((info.getAaa_method() == null) || (info.getAaa_method().size() == 0) || (info.getAaa_method().size() <= index)) {
            return;
        }
        methodName = info.getAaa_method().get(index).getName();

        phoneCodeLayout.setVisibility(smsEnabled ? View.VISIBLE : View.GONE);
        phoneCodeLine.setVisibility(smsEnabled ? View.VISIBLE : View.GONE);
        phoneCodeEdit.setVisibility(smsEnabled ? View.VISIBLE : View.GONE);

        codeEditLine.setVisibility(smsEnabled ? View.VISIBLE : View.GONE);

        // SMS mode shows the phone rows and uses the second captcha row; other modes use the first
        // captcha row. Each captcha row appears only when a captcha URL is configured.
        if (smsEnabled) {
            dynamicCodeLayout.setVisibility(View.GONE);
            dynamicCodeLine.setVisibility(View.GONE);
            dynamicCode2Layout.setVisibility(vcodeEnabled ? View.VISIBLE : View.GONE);
            dynamicCode2Line.setVisibility(vcodeEnabled ? View.VISIBLE : View.GONE);
        } else {
            dynamicCode2Layout.setVisibility(View.GONE);
            dynamicCode2Line.setVisibility(View.GONE);
            dynamicCodeLayout.setVisibility(vcodeEnabled ? View.VISIBLE : View.GONE);
            dynamicCodeLine.setVisibility(vcodeEnabled ? View.VISIBLE : View.GONE);
        }

        if (vcodeEnabled) {
            loadVcode(index);
        }
    }

    /**
     * Fills the form for one login method: visibility of the remember-password box, username,
     * OAuth URLs, then password slots in order. The method's own auth comes first in slot 1, and
     * each of its auth items that hasAuth accepts takes the next slot.
     */
    private void applyLoginMethod(LoginMethod method) {
        if (method != null && method.getAuthItems() != null && method.getAuthItems().size() > 0) {
            // Records which of the first two auth items, if either, is local-DB auth, as a 1-based
            // index; a later match overwrites an earlier one. For items [radius, localdb], i is 1
            // and the index becomes 2, so submitForm saves password3.
            for (int i = 0; i < method.getAuthItems().size(); i++) {
                if (method.getAuthItems().get(i).getAuthType() == AuthType.AuthKind.AUTH_LOCALDB.getValue() && i < 2) {
                    AppConfig.localDbAuthIndex = i + 1;
                }
            }
        }

        if (null != method) {
            // Remember-password is hidden for certificate auth, for mode types 1 and 2, and in SMS
            // mode; each later check can only hide it further.
            rememberPassCheck.setVisibility((method.getAuthType() == AuthType.AuthKind.AUTH_CERTIFICATE.getValue()) ? View.INVISIBLE : View.VISIBLE);
        }

        if (method.getModeType() == 1 || method.getModeType() == 2) {
            rememberPassCheck.setVisibility(View.INVISIBLE);
        }

        if (smsEnabled) {
            rememberPassCheck.setVisibility(View.INVISIBLE);
        }

        // The username field is re-enabled and cleared on every method change. It is refilled from
        // VpnManager's stored name, or locked to the certificate ID value when the method shows a
        // certificate ID.
        binding.edtUsernameMultiLoginVal.setEnabled(true);
        binding.edtUsernameMultiLoginVal.setText("");
        CryptoUtil crypto = CryptoUtil.getInstance();

        String userName = VpnManager.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName))
            form.setUsername(userName);

        if (method.getOauthUrls() != null) {
            form.setHttpOauthUrls(method.getOauthUrls());
        }

        if (method.getUsernameVisible()) {
            form.setUsernameVisible(true);
            if (AuthType.CertShowType.CERT_SHOW_ID.ordinal() == method.getCertShowType()) {
                form.setUsername(method.getUsernameValue());
                binding.edtUsernameMultiLoginVal.setEnabled(false);
            }
        } else {
            form.setUsernameVisible(false);
        }

        resetFormState();

        int passwordIndex = 1;
        int passwordCount = method.getPwdNum();

        // The first slot's stored password comes from three places: the pending auth input in
        // device-registration mode, fixed field 0 in rank mode, or a field named after the method
        // with suffix 0 (for example "corp0") keyed by the method's server. Each stored value
        // except the pending input is decrypted with AesCipher first.
        if (method.hasAuth(method.getAuthType(), method.getChallengeType())) {
            form.setPasswordVisible(true);
            String dselemetPass = "";
            if (deviceRegMode) {
                LoginRequest req = VpnManager.getInstance().getCurrentAuthInput();
                if (null != req)
                    dselemetPass = req.getPassword();
            } else {
                if (VpnManager.getInstance().getAuthInfo().isRankOn()) {
                    String crypi = crypto.readField(crypto.getSessionId(), AuthType.FIELD_NAMES[0], AuthType.FIELD_KEYS[0]);
                    dselemetPass = AesCipher.decrypt(crypi);
                } else {
                    String fieldName = method.getName() + 0;
                    String uuid = method.getServer();
                    String crypi = crypto.readField(crypto.getSessionId(), fieldName, uuid);
                    dselemetPass = AesCipher.decrypt(crypi);
                }
            }
            fillPasswordField(passwordIndex, formatServerDesc(passwordCount, method.getDescription()), dselemetPass, method.getServer());
            passwordIndex++;
        }


        // In rank mode the synthetic method gets the auth items of one real method: the selected
        // index if set, else the default when more than one method exists, else 0. An index of -1
        // or past the end returns early, so only slot 1 is filled.
        if (loginMethods.isRankOn()) {
            int selectIndex = 0;
            if (loginMethods.getSelectedIndex() != -1)
                selectIndex = loginMethods.getSelectedIndex();
            else if (loginMethods.getMethodCount() != 1)
                selectIndex = loginMethods.getDefaultIndex();
            if (selectIndex == -1 || selectIndex >= loginMethods.getMethodCount())
                return;
            method.setAuthItems(loginMethods.getMethodAt(selectIndex).getAuthItems());
        }

        // The iterator is reset because the same LoginMethod object can be applied more than once,
        // for example on each spinner selection.
        method.resetIterator();

        while (method.hasNextItem()) {
            AuthMethodItem authItem = method.nextItem();

            if (!method.hasAuth(authItem.getAuthType(), authItem.getChallengeType()))
                continue;

            String encrypPwd;
            // Slot n reads stored field n-1: in rank mode from the fixed name and key arrays,
            // otherwise from method name plus n-1 keyed by the item's server. An item filling slot
            // 2 of method "corp" reads "corp1".
            if (loginMethods.isRankOn()) {
                encrypPwd = crypto.readField(crypto.getSessionId(), AuthType.FIELD_NAMES[passwordIndex - 1], AuthType.FIELD_KEYS[passwordIndex - 1]);
            } else {
                String fieldName = method.getName() + (passwordIndex - 1);
                String uuid = authItem.getServer();
                encrypPwd = crypto.readField(crypto.getSessionId(), fieldName, uuid);
            }
            String selectedFilePass = AesCipher.decrypt(encrypPwd);
            fillPasswordField(passwordIndex, formatServerDesc(passwordCount, authItem.getDescription()), selectedFilePass, authItem.getServer());

            passwordIndex++;
        }
    }

    /**
     * Returns the description unchanged; the position argument is not used.
     */
    @NonNull
    private String formatServerDesc(int fillPassPosition, String desc) {
        return desc;
    }

    private void showErrorDialog(String title, String description) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitle(title);
        dialog.setTitle(title);
        dialog.setMessage(description);
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    /**
     * Chooses between two layouts. In device-registration, single-method or rank mode, unless the
     * full method list is requested, the chooser is hidden and the title shows the first method's
     * name. Otherwise a spinner and a grid of method buttons are built from the same iteration
     * order, so a position in either matches loginMethods.getMethodAt.
     */
    private void setupMethodList() {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> originNames = new ArrayList<>();
        ArrayList<String> titlesOrigin = titles;
        ArrayList<Integer> authType = new ArrayList<>();
        ArrayList<MethodItem> items = new ArrayList<>();

        if ((deviceRegMode || singleMethod || loginMethods.isRankOn()) && (!loginMethods.isFullMethodList())) {
            form.setSpinnerVisible(false);
            binding.otherLoginList.setVisibility(View.GONE);
            binding.otherLoginListTopLine.setVisibility(View.GONE);
            loginMethods.resetIterator();
            while (loginMethods.hasNext()) {
                LoginMethod method = loginMethods.nextMethod();
                titlesOrigin.add(method.getDisplayName());
            }
            if (titlesOrigin.size() > 0) {
                titleView.setText(titlesOrigin.get(0));
            }
        } else {
            binding.spinMethods.setOnItemSelectedListener(this);
            loginMethods.resetIterator();
            while (loginMethods.hasNext()) {
                LoginMethod method = loginMethods.nextMethod();
                originNames.add(method.getName());
                authType.add(method.getAuthType());
                String displayName = method.getDisplayName();
                titlesOrigin.add(displayName);
                // Anything from "(oauth=" on is cut from the label shown in the spinner, so
                // "Corp(oauth=x)" shows as "Corp"; the title list keeps the full name. A name
                // starting with that marker is left whole, since indexOf must be above 0.
                if (displayName.indexOf("(oauth=") > 0) {
                    String[] preDeal = displayName.split("\\(oauth=");
                    displayName = preDeal[0];
                }
                MethodItem item = new MethodItem(displayName);
                items.add(item);
            }
            // With fewer than two methods the grid is hidden and the spinner keeps no adapter, so
            // no selection event fires from here.
            if (originNames.size() < 2) {
                binding.otherLoginList.setVisibility(View.GONE);
                binding.otherLoginListTopLine.setVisibility(View.GONE);
                return;
            }
            MethodAdapter adapter = new MethodAdapter(R.layout.spinner_method, items);
            binding.spinMethods.setAdapter(adapter);

            // At most three grid columns: five methods give 3 columns, two give 2.
            int col = loginMethods.getMethodCount() > 3 ? 3 : loginMethods.getMethodCount();


            methodAdapter = new OtherLoginAdapter(titlesOrigin, originNames, authType, new CommonCallback() {
                @Override
                public void result(String authName, int authType) {
                    selectedIndex = authType;
                    binding.spinMethods.setSelection(authType);
                    methodAdapter.setSelectedPosition(authType);
                    methodAdapter.notifyDataSetChanged();
                    titleView.setText(titlesOrigin.get(authType));
                    refreshMethodState();
                    updateMethodVisibility(authType);
                }
            }, this);
            titleView.setText(titlesOrigin.get(0));
            binding.otherLoginList.setLayoutManager(new GridLayoutManager(this, col));
            binding.otherLoginList.setAdapter(methodAdapter);
        }
    }

    /**
     * Does nothing when the access mode has changed in ResourceFragment, so this screen can close
     * without opening the portal list.
     */
    public void openPortalList() {
        if (ResourceFragment.accessModeChanged) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), PortalList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Picks the method to submit: a synthetic local-DB method named after the first method in rank
     * mode with several methods, the first method in device-registration or single-method mode,
     * otherwise the spinner's selection.
     */
    public void submitLogin() {
        Intent intent;
        LoginRequest req;
        LoginMethod selectedMethod;

        MMLogUtils.i(TAG, "click next, to login.");

        if (loginMethods.isRankOn() && 1 < loginMethods.getMethodCount()) {
            selectedMethod = new LoginMethod();
            selectedMethod.setAuthType(AuthType.AuthKind.AUTH_LOCALDB.getValue());
            selectedMethod.setChallengeType(AuthType.ChallengeType.CERT_CHALLENGE.getValue());
            if (loginMethods.getMethodCount() != 0) {
                selectedMethod.setName(loginMethods.getMethodAt(0).getName());
                selectedMethod.setDescription(loginMethods.getMethodAt(0).getDescription());
            }
        } else if (deviceRegMode || 1 == loginMethods.getMethodCount()) {
            selectedMethod = loginMethods.getMethodAt(0);
        } else {
            selectedMethod = loginMethods.getMethodAt(binding.spinMethods.getSelectedItemPosition());
        }

        // Any OAuth URL list sends the login to a browser or app instead of this form. Null
        // entries are skipped, and the loop stops at the first URL that launches an activity.
        if (selectedMethod.getOauthUrls() != null) {
            for (String oauthUrl : selectedMethod.getOauthUrls()) {
                if (oauthUrl == null) {
                    continue;
                }
                // URLs containing this marker open an app deep link only when a specific package
                // is installed; the account host, port and URL are saved first for the code
                // callback. Without that app, the entry is skipped.
                if (oauthUrl.contains("<reliao>")) {
                    if (VpnManager.isAppInstalled(LoginMultiSteps.this.getApplicationContext(), "com.iqiyi.hotchat")) {
                        String uriString = "reliao://f/vpn?action=login&callback=isecsp%3a%2f%2fsetcode%3fcode%3d";
                        Intent oauthIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                        MMLogUtils.i("ArrayTmp","reliao uri:" + uriString);
                        VpnManager.getInstance().setClientInfo(new AccountStore.SetCodeInfo(VpnManager.getInstance().getHostName(), VpnManager.getInstance().getPort(), oauthUrl));
                        startActivity(oauthIntent);
                        break;
                    } else {
                        MMLogUtils.i("ArrayTmp", "There is no hotchat app in this cellphone!");
                        continue;
                    }
                }
                if (oauthUrl.startsWith("http:") || oauthUrl.startsWith("https:")) {
                    Intent oauthIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(oauthUrl));
                    startActivity(oauthIntent);
                    break;
                } else {
                    String baseurl = "https://";
                    baseurl += VpnManager.getInstance().getHostName();
                    baseurl += ":";
                    baseurl += VpnManager.getInstance().getPort();
                    baseurl += "/";
                    baseurl += oauthUrl;
                    MMLogUtils.e("ArrayTmp","uri:" + baseurl);

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(baseurl));
                    startActivity(intent);
                    break;
                }

            }
            // After launching the OAuth flow, a placeholder request with a fixed auth name and "x"
            // credentials is handed to VpnManager so that its waiters wake; the actual sign-in
            // happens outside this form.
            req = new LoginRequest();
            req.setAuthName("android_http_oauth_method");
            req.setUsername("x");
            req.setPassword("x");
            VpnManager.getInstance().setLoginAuthInput(req);
            VpnManager.getInstance().notifyWaiters();

            if (!AppConfig.skipLoginMethodSave) {
                SpUtils.getInstence().saveInt("SP_KEY_LOGIN_METHED", selectedMethod.getAuthType());
                SpUtils.getInstence().saveStr("SP_KEY_LOGIN_METHED_NAME", selectedMethod.getName());
            }

            finish();
            return;
        }

        // Even when validation fails the chosen method is remembered, unless AppConfig turns
        // saving off, so the same method is preselected next time.
        if (!validateInput()) {
            if (!AppConfig.skipLoginMethodSave) {
                SpUtils.getInstence().saveInt("SP_KEY_LOGIN_METHED", selectedMethod.getAuthType());
                SpUtils.getInstence().saveStr("SP_KEY_LOGIN_METHED_NAME", selectedMethod.getName());
            }
            return;
        }

        req = new LoginRequest();

        if (deviceRegMode)
            req.setDeviceModel(form.getDeviceName());

        // In rank mode no auth name is set, and the server chooses from the credentials.
        if (loginMethods.isRankOn()) {
            MMLogUtils.i(TAG, "Rank On.");
        } else {
            req.setAuthName(selectedMethod.getName());
        }

        req.setUsername(form.getUsername());
        req.clearFlags();

        // An unedited password slot resends the stored value from its credential. An edited slot
        // (dirty, set by the text-change callbacks) takes the typed text and also adds the
        // credential to the request. Slots 2 and 3 fall back to the raw field text when they have
        // no credential.
        if (form.isPasswordVisible()) {
            LoginRequest.AuthCredential auth = LoginForm.getPasswordAuthOf(form);
            if (auth.dirty) {
                auth.value = form.getPassword();
                req.setPassword(auth.value);
                req.addAuthCredential(auth);
            } else {
                req.setPassword(auth.value);
            }
        }
        if (form.isPassword2Visible()) {
            LoginRequest.AuthCredential auth = LoginForm.getPassword2AuthOf(form);
            if (auth != null) {
                if (auth.dirty) {
                    auth.value = form.getPassword2();
                    req.setPassword2(auth.value);
                    req.addAuthCredential(auth);
                } else {
                    req.setPassword2(auth.value);
                }
            } else {
                req.setPassword2(form.getPassword2());
            }
        }
        if (form.isPassword3Visible()) {
            LoginRequest.AuthCredential auth = LoginForm.getPassword3AuthOf(form);
            if (auth != null) {
                if (auth.dirty) {
                    auth.value = form.getPassword3();
                    req.setPassword3(auth.value);
                    req.addAuthCredential(auth);
                } else
                    req.setPassword3(auth.value);
            } else {
                req.setPassword3(form.getPassword3());
            }
        }
        // setLoginAuthInput followed by notifyWaiters hands the request to VpnManager; the
        // activity closes after the remaining preferences are saved.
        req.setDeviceId(VpnManager.getInstance().getDeviceId());
        VpnManager.getInstance().setLoginAuthInput(req);
        VpnManager.getInstance().notifyWaiters();

        if (!AppConfig.skipLoginMethodSave) {
            SpUtils.getInstence().saveInt("SP_KEY_LOGIN_METHED", selectedMethod.getAuthType());
            SpUtils.getInstence().saveStr("SP_KEY_LOGIN_METHED_NAME", selectedMethod.getName());
        }

        // When OTP is not registered for this server, the username and the AES-encrypted first
        // password are stored under keys made of a prefix plus the account URL and port, so each
        // server keeps its own pair.
        if (!OtpUtils.isRegister(VpnManager.getInstance().getCurrentAccount().getUrl(), VpnManager.getInstance().getCurrentAccount().getPort())) {
            SpUtils.getInstence().saveStr(TextHelpers.newBuilder("ISECSP_OTP_SAVE_LOGIN_USERNAME_KEY").append(VpnManager.getInstance().getCurrentAccount().getUrl()).append(VpnManager.getInstance().getCurrentAccount().getPort()).toString(), form.getUsername());
            SpUtils.getInstence().saveStr(TextHelpers.newBuilder("ISECSP_OTP_SAVE_LOGIN_PASSWORD_KEY").append(VpnManager.getInstance().getCurrentAccount().getUrl()).append(VpnManager.getInstance().getCurrentAccount().getPort()).toString(), AesCipher.encrypt(form.getPassword()));
        }
        finish();
    }

    /**
     * Derives the mode flags from the aaa_method entry at selectedIndex. smsEnabled is cleared
     * first, so missing info or an out-of-range index leaves SMS off; vcodeEnabled keeps its
     * previous value in that case.
     */
    public void refreshMethodState() {
        smsEnabled = false;
        VpnLoginInfoBean info = VpnManager.getInstance().loginInfo;
        if (info == null) {
            return;
        }
        if ((info.getAaa_method() == null) || (info.getAaa_method().size() == 0) || (info.getAaa_method().size() <= selectedIndex)) {
            return;
        }
        VpnLoginInfoBean.AaaMethodDTO item = info.getAaa_method().get(selectedIndex);
        // sms is enabled
        smsEnabled = !TextUtils.isEmpty(item.getSms_url());
        //dynamic code is enabled
        vcodeEnabled = !TextUtils.isEmpty(item.getVcode_url());

        //forget password is enabled
        forgotPwdView.setVisibility(item.getForget_pass() == 0 ? View.GONE : View.VISIBLE);

        // A rank-1 method sets the title to the plain login text and raises the global
        // rankOneLogin flag, which onCreate clears on each start.
        if (item.getRank() == 1) {
            titleView.setText(getString(R.string.login));
            AppConfig.rankOneLogin = true;
        }

    }

    /**
     * Opens the system screen that asks to exempt this package from battery optimization; any
     * failure to start it is swallowed.
     */
    public void requestIgnoreBattery() {
        try {
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, show system dialog.");
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            MMLogUtils.i(AppConstants.LOG_TAG, "need to apply, show system dialog finish.");
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the login as cancelled on VpnManager before exitApp sends the logout request.
        VpnManager.getInstance().cancelLogin = true;
        exitApp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is drawn behind the status bar with dark status icons, which is why initViews
        // pushes the title bar down.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);
        MMLogUtils.i(AppConstants.LOG_TAG, "enter login page.");
        binding = DataBindingUtil.setContentView(this, R.layout.login_multi_steps);
        rememberPassCheck = findViewById(R.id.cb_remember_pass);
        initViews();
        // The form is bound before initForm and the method setup, so every setter called below
        // updates the bound views.
        binding.setState(form);
        loginMethods = VpnManager.getInstance().getAuthInfo();

        if (getIntent() != null && getIntent().getExtras() != null) {
            deviceRegMode = getIntent().getExtras().getBoolean(EXTRA_DEVICE_REG, false);
        }

        form.setDeviceRegister(deviceRegMode);
        // The order matters: initForm needs the binding, setupMethodList needs singleMethod and
        // deviceRegMode, and refreshMethodState must set the SMS and captcha flags before
        // updateMethodVisibility(0) and applyLoginMethod read them.
        singleMethod = 1 == loginMethods.getMethodCount();
        initForm();
        AppConfig.rankOneLogin = false;
        setupMethodList();
        refreshMethodState();
        updateMethodVisibility(0);
        // Rank mode applies a synthetic local-DB method with the first method's description;
        // single-method and device-registration modes apply the first method directly. With
        // several methods the spinner's selection event applies one instead.
        if (loginMethods.isRankOn()) {
            LoginMethod selectedMethod = new LoginMethod();
            selectedMethod.setAuthType(AuthType.AuthKind.AUTH_LOCALDB.getValue());
            selectedMethod.setChallengeType(AuthType.ChallengeType.CERT_CHALLENGE.getValue());
            if (loginMethods.getMethodCount() != 0)
                selectedMethod.setDescription(loginMethods.getMethodAt(0).getDescription());
            applyLoginMethod(selectedMethod);

        } else if (deviceRegMode || singleMethod) {
            applyLoginMethod(loginMethods.getMethodAt(0));
        }


        IntentFilter filter = new IntentFilter();
        filter.addAction("net.zenlevik.isecsp.portal.ReConnectingBroad");
        reconnectReceiver = new ReConnectReceiver();
        // Registered here and unregistered in onDestroy. The broadcast closes the screen the same
        // way the back button does.
        registerReceiver(reconnectReceiver, filter);

        clearPasswords();

        /// if the system is greater than Android 10 and the app does not have a whitelist permission, a dialog box to set the whitelist will pop up.
        boolean isSendDialog = SpUtils.getInstence().getBoo("IS_IGNORING_BATTERY_OPTIMIZATIONS");
        // The whitelist prompt appears only on SDK versions above Q, only when the app is not yet
        // exempt, and only once, since the flag is saved before the system screen opens.
        if (!isBatteryOptimizationIgnored() && !isSendDialog && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            MMLogUtils.i(AppConstants.LOG_TAG, "No whitelist permission, need to apply.");
            SpUtils.getInstence().saveBoo("IS_IGNORING_BATTERY_OPTIMIZATIONS", true);
            requestIgnoreBattery();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reconnectReceiver);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // selectedPos lets the dropdown mark the current row; the spinner position indexes
        // loginMethods because both were built from the same iteration.
        selectedPos = i;
        applyLoginMethod(loginMethods.getMethodAt(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenBroadcastReceiver.wasScreenOff = false;
        String errMsg = loginMethods.getErrorMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = ArrayMobileApp.getAppContext().getString(R.string.cs_error_tip);
        }

        // Error code 560 and error type 37 each show a dialog on resume. errorShown allows only
        // the first of them per instance, and type 37 can be suppressed with the isShowDialog
        // extra. The type-37 message is read as HTML with clickable links.
        if (loginMethods.getErrorCode() == 560 && !errorShown) {
            showErrorDialog(getString(R.string.error), errMsg);
            errorShown = true;
        }

        // Whether to show the error dialog
        boolean isShowDialog = true;
        if (getIntent() != null) {
            isShowDialog = getIntent().getBooleanExtra("isShowDialog", true);
        }
        if (37 == loginMethods.getErrorType() && !errorShown && isShowDialog) {
            AlertDialog dlg = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null)
                    .setTitle(getString(R.string.error)).setMessage(Html.fromHtml(errMsg)).create();
            dlg.show();
            TextView textview = dlg.findViewById(android.R.id.message);
            textview.setMovementMethod(LinkMovementMethod.getInstance());
            errorShown = true;
        }

        account = VpnManager.getInstance().getCurrentAccount();

        // The key listener is restored and the focus listener reattached each resume, and focus is
        // cleared so the field is not wiped by the listener until the user taps it.
        binding.edtUsernameMultiLoginVal.setKeyListener(savedKeyListener);
        binding.edtUsernameMultiLoginVal.setOnFocusChangeListener(focusListener);
        binding.edtUsernameMultiLoginVal.clearFocus();
        // From here submitForm may update the stored account username, since account has now been
        // read.
        resumed = true;

        rememberPassCheck.setChecked(account.isSavePassword());

        //如果是因为session超时，在这里做后台自动SPA登录
        if (SpUtils.getInstence().getBoo("SESSION_TIMEOUT_AUTO_LOGIN")) {
            // Delayed by 100 ms so the SPA login starts after the resumed layout is ready;
            // startSpaLogin clears the flag first, so this runs once per timeout.
            binding.edtUsernameMultiLoginVal.postDelayed(new Runnable() {
                @Override
                public void run() {
                    form.startSpaLogin();
                }
            }, 100);
        }
        // Posted instead of run directly, so slots 2 and 3 are emptied after queued binding
        // updates, on every resume.
        binding.editText1.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.getState().setPassword2("");
                binding.getState().setPassword3("");
            }
        }, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayMobileApp.setCurrentActivity(this);
    }

    /**
     * Observable state behind the data-bound layout, plus handlers the layout calls. Setters
     * notify the binding by generated property id, so the views follow each change. It is an inner
     * class, so it reads and writes the activity's fields directly, such as smsEnabled and the
     * Handler.
     */
    public class LoginForm extends BaseObservable {
        private String username = "";

        /**
         * Password fields start with a mask value, so they are non-empty before applyLoginMethod
         * or clearPasswords replace them.
         */
        private String password = PASSWORD_MASK;
        private String password2 = PASSWORD_MASK;
        private String password3 = PASSWORD_MASK;

        private String passwordHint = "";
        private String password2Hint = "";
        private String password3Hint = "";

        private String deviceName = "";

        private boolean spinnerVisible = true;
        private boolean usernameVisible = true;
        private boolean passwordVisible = false;
        private boolean password2Visible = false;
        private boolean password3Visible = false;
        private boolean deviceRegister = false;

        /**
         * One credential per slot, made by fillPasswordField. submitLogin reads each dirty flag to
         * decide between the typed value and the stored one.
         */
        private LoginRequest.AuthCredential passwordAuth;
        private LoginRequest.AuthCredential password2Auth;
        private LoginRequest.AuthCredential password3Auth;

        private String httpOauthUrls[] = null;

        public static LoginRequest.AuthCredential getPasswordAuthOf(LoginForm obj) {
            return obj.passwordAuth;
        }

        public static LoginRequest.AuthCredential setPasswordAuthOf(LoginForm obj, LoginRequest.AuthCredential newValue) {
            obj.passwordAuth = newValue;
            return obj.passwordAuth;
        }

        public static LoginRequest.AuthCredential getPassword2AuthOf(LoginForm obj) {
            return obj.password2Auth;
        }

        public static LoginRequest.AuthCredential setPassword2AuthOf(LoginForm obj, LoginRequest.AuthCredential newValue) {
            obj.password2Auth = newValue;
            return obj.password2Auth;
        }

        public static LoginRequest.AuthCredential getPassword3AuthOf(LoginForm obj) {
            return obj.password3Auth;
        }

        public static LoginRequest.AuthCredential setPassword3AuthOf(LoginForm obj, LoginRequest.AuthCredential newValue) {
            obj.password3Auth = newValue;
            return obj.password3Auth;
        }


        public static boolean isDeviceRegisterOf(LoginForm obj) {
            return obj.deviceRegister;
        }

        public static boolean isUsernameVisibleOf(LoginForm obj) {
            return obj.usernameVisible;
        }


        /**
         * Clears the timeout flag at once, so later resumes don't repeat it, and shows a progress
         * dialog. Then SpaUtil.start runs on a worker thread and message 2 makes the Handler close
         * the dialog and submit.
         */
        public void startSpaLogin() {
            SpUtils.getInstence().saveBoo("SESSION_TIMEOUT_AUTO_LOGIN", false);
            MMLogUtils.i(AppConstants.LOG_TAG, "login activity login start SPA;");
            DialogUtil.getInstence().showProgressDlg(LoginMultiSteps.this, "");
            XUIThreadPool.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    SpaUtil.start();
                    MMLogUtils.i(AppConstants.LOG_TAG, "login activity login start SPA end;");
                    handler.sendEmptyMessage(2);
                }
            });
        }

        public void onPasswordFocusChange(View v, boolean hasFocus) {
            focusListener.onFocusChange(v, hasFocus);
        }

        public void onPassword2FocusChange(View v, boolean hasFocus) {
            focusListener.onFocusChange(v, hasFocus);
        }

        public void onPassword3FocusChange(View v, boolean hasFocus) {
            focusListener.onFocusChange(v, hasFocus);
        }

        /**
         * Marks slot 1 as edited only when the new text differs from the form's value, so
         * binding-driven updates that set the same text don't count as edits.
         */
        public void onPasswordTextChanged(CharSequence text, int start, int before, int count) {
            if (passwordAuth != null && !text.toString().equals(form.getPassword())) {
                passwordAuth.dirty = true;
            }
        }

        public void onPassword2TextChanged(CharSequence text, int start, int before, int count) {
            if (password2Auth != null && !text.toString().equals(form.getPassword2())) {
                password2Auth.dirty = true;
            }
        }
        public void onPassword3TextChanged(CharSequence text, int start, int before, int count) {
            if (password3Auth != null && !text.toString().equals(form.getPassword3())) {
                password3Auth.dirty = true;
            }
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            notifyPropertyChanged(22);
        }

        public void setDeviceRegister(boolean deviceRegister) {
            this.deviceRegister = deviceRegister;
            notifyPropertyChanged(23);
        }

        public void setHttpOauthUrls(String[] httpOauthUrls) {
            this.httpOauthUrls = httpOauthUrls;
        }

        public void setPassword(String password) {
            this.password = password;
            notifyPropertyChanged(51);
        }

        public void setPassword2(String pass) {
            this.password2 = pass;
            notifyPropertyChanged(52);
        }

        public void setPassword2Hint(String password2Hint) {
            this.password2Hint = password2Hint;
            notifyPropertyChanged(53);
        }

        public void setPassword2Visible(boolean password2Visible) {
            this.password2Visible = password2Visible;
            notifyPropertyChanged(54);
        }

        public void setPassword3(String password3) {
            this.password3 = password3;
            notifyPropertyChanged(55);
        }

        public void setPassword3Hint(String password3Hint) {
            this.password3Hint = password3Hint;
            notifyPropertyChanged(56);
        }

        public void setPassword3Visible(boolean password3Visible) {
            this.password3Visible = password3Visible;
            notifyPropertyChanged(57);
        }

        public void setPasswordHint(String passwordHint) {
            this.passwordHint = passwordHint;
            notifyPropertyChanged(58);
        }

        /**
         * In SMS mode the first password slot cannot be shown, whatever is asked, which also makes
         * validateInput and submitLogin skip it.
         */
        public void setPasswordVisible(boolean passwordVisible) {
            this.passwordVisible = smsEnabled ? false : passwordVisible;
            notifyPropertyChanged(59);
        }

        public void setSpinnerVisible(boolean spinnerVisible) {
            this.spinnerVisible = spinnerVisible;
            notifyPropertyChanged(74);
        }

        public void setUsername(String username) {
            this.username = username;
            notifyPropertyChanged(80);
        }

        /**
         * In SMS mode the username row is forced hidden, so validateInput does not ask for a
         * username.
         */
        public void setUsernameVisible(boolean usernameVisible) {
            this.usernameVisible = smsEnabled ? false : usernameVisible;
            notifyPropertyChanged(81);
        }

        /**
         * Checks run in this order: captcha (when configured), then phone number and SMS code (in
         * SMS mode). The first missing value shows a toast and stops submission. Whether a captcha
         * was used is saved to preferences either way.
         */
        public void submitForm() {

            if (vcodeEnabled) {
                String vcodeText = (smsEnabled ? dynamicCode2Edit : dynamicCodeEdit).getText().toString().trim();
                ConfigStrings.firstValue = vcodeText;
                if (TextUtils.isEmpty(vcodeText)) {
                    Toast.makeText(LoginMultiSteps.this, getString(R.string.please_input_dynamic_code), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    SpUtils.getInstence().saveBoo("SP_KEY_LOGIN_BY_DYNAMIC_CODE", true);
                }
            } else{
                SpUtils.getInstence().saveBoo("SP_KEY_LOGIN_BY_DYNAMIC_CODE", false);
            }

            if (smsEnabled) {
                ConfigStrings.thirdValue = phoneNumberEdit.getText().toString().trim();
                ConfigStrings.fourthValue = phoneCodeEdit.getText().toString().trim();
                // An empty phone number is reported as a missing number when a captcha is also
                // configured, and as a server configuration error otherwise.
                if (TextUtils.isEmpty(ConfigStrings.thirdValue)) {
                    if (vcodeEnabled) {
                        Toast.makeText(LoginMultiSteps.this, getString(R.string.please_input_phone_number), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginMultiSteps.this, getString(R.string.server_config_error), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                if (TextUtils.isEmpty(ConfigStrings.fourthValue)) {
                    Toast.makeText(LoginMultiSteps.this, getString(R.string.please_input_phone_code), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.editText1.getWindowToken(), 0);
            // The account username is updated only after onResume has set account, under the key
            // URL plus ":" plus port; the save-password flag is keyed by URL alone.
            if (resumed)
                AccountStore.getInstance().updateAccountUserName(account.getUrl() + ":" + account.getPort(), getUsername());

            AccountStore.getInstance().updateAccountSavePassword(account.getUrl(), rememberPassCheck.isChecked());

            /// 保存当前的登录密码
            String savePasswordValue = binding.getState().password;
            // Saves the password from the slot that holds local-DB auth: localDbAuthIndex 1 picks
            // password2, 2 picks password3, and anything else keeps the first password. It is
            // AES-encrypted before it is stored.
            if (AppConfig.localDbAuthIndex == 1) {
                savePasswordValue = binding.getState().password2;
            } else if (AppConfig.localDbAuthIndex == 2) {
                savePasswordValue = binding.getState().password3;
            }
            SpUtils.getInstence().saveStr("SP_KEY_SAVE_CURRENT_LOGIN_PS_KEY", AesCipher.encrypt(savePasswordValue));
            // Stops the SMS countdown before submitLogin closes the activity.
            handler.sendEmptyMessage(3);
            submitLogin();
        }


        public void goBack() {
            onBackPressed();
        }

        @Bindable
        public String getDeviceName() {
            // Device name and username are trimmed on read, so validation and the request never
            // see surrounding spaces.
            return deviceName.trim();
        }

        public String[] getHttpOauthUrls() {
            return httpOauthUrls;
        }

        @Bindable
        public String getPassword() {
            return password;
        }

        @Bindable
        public String getPassword2() {
            return password2;
        }

        @Bindable
        public String getPassword2Hint() {
            return password2Hint;
        }

        @Bindable
        public String getPassword3() {
            return password3;
        }

        @Bindable
        public String getPassword3Hint() {
            return password3Hint;
        }

        @Bindable
        public String getPasswordHint() {
            return passwordHint;
        }

        @Bindable
        public String getUsername() {
            return username.trim();
        }

        @Bindable
        public boolean isDeviceRegister() {
            return deviceRegister;
        }

        @Bindable
        public boolean isPassword2Visible() {
            return password2Visible;
        }

        @Bindable
        public boolean isPassword3Visible() {
            return password3Visible;
        }

        @Bindable
        public boolean isPasswordVisible() {
            return passwordVisible;
        }

        @Bindable
        public boolean isSpinnerVisible() {
            return spinnerVisible;
        }

        @Bindable
        public boolean isUsernameShown() {
            return usernameVisible;
        }

    }

    /**
     * One spinner row's label and selected state. The bindings created for it are kept on the item
     * so the adapter can return their root views.
     */
    public class MethodItem extends BaseObservable {
        private String text = "";
        private boolean selected = false;
        private LoginMultiStepsBindingBase methodBinding;
        private DropdownItemBinding dropdownBinding;

        public static LoginMultiStepsBindingBase getMethodBindingOf(MethodItem obj) {
            return obj.methodBinding;
        }

        public static LoginMultiStepsBindingBase setMethodBindingOf(MethodItem obj, LoginMultiStepsBindingBase newValue) {
            obj.methodBinding = newValue;
            return obj.methodBinding;
        }

        public static DropdownItemBinding getDropdownBindingOf(MethodItem obj) {
            return obj.dropdownBinding;
        }

        public static DropdownItemBinding setDropdownBindingOf(MethodItem obj, DropdownItemBinding newValue) {
            obj.dropdownBinding = newValue;
            return obj.dropdownBinding;
        }

        public MethodItem(String text) {
            this.text = text;
        }

        @Bindable
        public String getText() {
            return text;
        }

        @Bindable
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean value) {
            selected = value;
            notifyPropertyChanged(39);
        }


        public void setText(String text) {
            this.text = text;
            notifyPropertyChanged(77);
        }
    }

    /**
     * Spinner adapter over the MethodItem list. Both view methods inflate a new binding on every
     * call, ignoring convertView.
     */
    public class MethodAdapter extends ArrayAdapter {
        private LayoutInflater inflater;
        private List<MethodItem> items;

        public MethodAdapter(int textViewResourceId, List<MethodItem> metoList) {
            super(LoginMultiSteps.this, textViewResourceId);
            this.items = metoList;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            MethodItem item = items.get(position);
            DropdownItemBinding binding = DataBindingUtil.inflate(inflater, R.layout.spinner_dropdown, parent, false);
            MethodItem.setDropdownBindingOf(item, binding);
            binding.setItem(item);
            binding.getRoot();

            // A dropdown row is marked selected when its position equals the last selection
            // reported to onItemSelected.
            item.setSelected(selectedPos == position);
            return MethodItem.getDropdownBindingOf(item).getRoot();
        }

        @Override
        public @Nullable
        Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MethodItem item = items.get(position);
            LoginMultiStepsBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.spinner_method, parent, false);
            MethodItem.setMethodBindingOf(item, binding);
            MethodItem.getMethodBindingOf(item).setViewModel(item);
            return MethodItem.getMethodBindingOf(item).getRoot();
        }
    }

    /**
     * Handles the reconnect broadcast registered in onCreate by running the same path as the back
     * button: cancel the login, send the logout request, and close.
     */
    public class ReConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            form.goBack();
        }
    }
}
