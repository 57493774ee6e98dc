/*
 * Shows a screen where the user picks client and server certificates for one site and edits
 * per-site SPA login fields, per-account network settings and auto-connect, then hands the choice
 * back to the caller through the activity result. onCreate reads the site address, user id and
 * current aliases from the launching intent, builds the certificate adapter, loads the list on a
 * worker thread, wires the controls in initViews and registers a broadcast receiver that drops
 * client certificates from the adapter. The site IP and port together form the key under which SPA
 * settings are kept in shared preferences, so the SPA switch, saveSpaInfo and openAddCert all read
 * the same entry. clickAllow validates and saves settings before returning RESULT_SELECTED,
 * clickDeny returns RESULT_DENY, and finish unregisters the receiver.
 */
package net.zenlevik.isecsp.vpnview;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.common.utils.ActivityUtils;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.AddCertActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.util.RequestPermissions;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.ThreadPool;

import unnamed.AccountStore;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.CertKeyManager;
import unnamed.CertListAdapter;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class KeyManagerAct extends Activity {
    /**
     * Keys for extras this screen reads from its launching intent or writes into its result and
     * into the AddCertActivity intent; callers must use these exact strings.
     */
    public static final String  EXTRA_ALIAS = "alias";
    public static final String  EXTRA_IS_XSIGN = "IS_XSIGN";
    public static final String  EXTRA_IS_WEB = "IS_WEB";
    public static final String  EXTRA_IS_WX = "IS_WX";
    public static final String  EXTRA_IS_START_SPA = "IS_START_SPA";
    public static final String  EXTRA_SERVER_CRT_ALIAS = "serverCrtAlias";
    /**
     * Result codes for setResult: clickAllow sends RESULT_SELECTED and clickDeny sends
     * RESULT_DENY.
     */
    public static final int     RESULT_SELECTED = 100;
    public static final int     RESULT_DENY     = 101;
    public static final int     RESULT_CANCEL   = 99;
    public static final int     REQUEST_CODE_DEFAULT = 269;
    public static final String	EXTRA_SITE_IP	= "SITE_IP";
    public static final String	EXTRA_SITE_PORT = "SITE_PORT";
    public static final String  EXTRA_USER_ID = "user_id";

    private ListView mCertList;
    private CertListAdapter mCertAdapter;
    private CertKeyManager mCertManager;
    private String mSiteIp;
    private String mSitePort;
    /**
     * A value of -1 makes clickAllow skip both the network-settings update and the clear; onCreate
     * overwrites this field with the intent extra, which defaults to 0 when absent.
     */
    private int mUserId = -1;
    /**
     * Client and server aliases seeded from the intent and updated by the certificate listener;
     * after each list reload they are used to reselect rows.
     */
    private String mAlias;
    private String mServerCrtAlias;

    private ShSwitchView mAuthModeSwitch,mWebSwitch,mWxSwitch;
    private RelativeLayout mWebLayout,mWxLayout;

    private ShSwitchView mSpaSwitch;
    private LinearLayout mSpaLayout;
    private EditText mSpaSharedPwd;
    private ImageView mSharedPwdEye;
    /**
     * True while the shared password is shown as plain text; only the eye icon's click handler
     * flips it.
     */
    private boolean mSharedPwdIsLess = false;
    private EditText mSpaUserName;
    private EditText mSpaUserPass;
    private EditText mSpaPort;
    private EditText mSpaTimeout;
    private EditText mSpaTryNumber;
    /**
     * True while the SPA user password is shown as plain text; flipped by the second eye icon.
     */
    private boolean mUserPwdIsLess = false;

    private ShSwitchView mAutoConnectSwitch;
    private ShSwitchView mNetSettingsSwitch;
    private LinearLayout mNetSettingsLayout;
    private EditText mInternalDetect;
    private EditText mReconnectTime;
    private ShSwitchView mAutoReconnectSwitch;
    /**
     * Passed to AddCertActivity as IS_REGISTERED_MAUTH; onCreate resets it to 0.
     */
    public int registeredMauth = 0;

    /**
     * Receives permission results forwarded from onRequestPermissionsResult and runs the callback
     * that clickAddCert sets.
     */
    public RequestPermissions permissionRequester = new RequestPermissions(this);

    private String logTag = "KeyManagerActivity";
    /**
     * Called through AccountStore when a certificate is chosen: a crtType equal to CRT_TYPE_SERVER
     * updates the server alias, any other value, empty or null included, updates the client alias,
     * and the list is then reloaded so the new alias gets selected.
     */
    private AccountStore.CertificateChangeListener mCertChosenListener = new AccountStore.CertificateChangeListener() {
        @Override
        public void onCertificateChanged(String alias, String crtType) {
            if (TextUtils.isEmpty(crtType) || !crtType.equals("CRT_TYPE_SERVER"))
                mAlias = alias;
            else
                mServerCrtAlias = alias;
            refreshCertList();
        }
    };
    private UpdateXSignBroad mUpdateXSignBroad;

    /**
     * Registered in onCreate for the action string UpdateXSignBroad; on receipt it removes client
     * certificates from the adapter without reloading from AccountStore.
     */
    public class UpdateXSignBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mCertAdapter.removeClientCerts();
        }
    }

    /**
     * Builds an SPA request from the bean and the site address and returns the int from
     * SpaUtil.startSpa. The site IP serves as both server and SNAT address, the site port as
     * server port and the bean's SPA port as SNAT port. mSitePort must hold a decimal string,
     * since Integer.parseInt throws NumberFormatException on null or non-digits; "443" gives 443.
     */
    public int startSpaConnection(SpaInfoBean mSpaInfoBean){
        String serverIp = mSiteIp;
        int serverPort = Integer.parseInt(mSitePort);
        String serverSnatIp = mSiteIp;
        int serverSnatPort = mSpaInfoBean.getSpa_port();
        String deviceID = VpnManager.getInstance().getDeviceId();

        return SpaUtil.startSpa(mSpaInfoBean.getSpa_user_name(),
                mSpaInfoBean.getSpa_user_pass(),
                deviceID, serverSnatPort,
                serverPort,
                serverSnatIp,
                serverIp,
                mSpaInfoBean.getShare_pass(),
                mSpaInfoBean.getSpa_timeout(),
                mSpaInfoBean.getSpa_try_number());
    }

    /**
     * Reads the certificate infos for the bare site IP on a ThreadPool worker, then switches to
     * the UI thread with runOnUiThread, because Android views and their adapter may only be
     * changed from that thread.
     */
    private void refreshCertList() {
        ThreadPool.go(new Runnable() {
            @Override
            public void run() {
                final ArrayList each = AccountStore.getInstance().getAllCertInfos(KeyManagerAct.this.mSiteIp);
                KeyManagerAct.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        KeyManagerAct.this.mCertAdapter.setCertList(each);
                        // A row is selected by alias only when deleteIfCertMissing returns false;
                        // the client alias is handled first, then the server alias the same way.
                        if (!mCertManager.deleteIfCertMissing(mAlias)) {
                            KeyManagerAct.this.mCertAdapter.selectByAlias(KeyManagerAct.this.mAlias);
                        }
                        if (!mCertManager.deleteIfCertMissing(mServerCrtAlias)) {
                            KeyManagerAct.this.mCertAdapter.selectByAlias(KeyManagerAct.this.mServerCrtAlias);
                        }
                        // The adapter is reattached on every reload, so the list rebinds to the
                        // new rows and selections.
                        KeyManagerAct.this.mCertList.setAdapter(KeyManagerAct.this.mCertAdapter);
                    }
                });
            }
        });
    }

    private void bindCertList() {
        mCertList = (ListView) findViewById(R.id.listCerts);
    }

    /**
     * Finds the controls and sets their start state from intent extras, SpaUtil.isStartSpa, shared
     * preferences and the stored account. It must run after onCreate has set mSiteIp, mSitePort
     * and mUserId, because the SPA preference key and the account lookup use them.
     */
    private void initViews() {

        mAuthModeSwitch = findViewById(R.id.zero_sw_authentication_mode);
        mWebSwitch = findViewById(R.id.zero_sw_web);
        mWxSwitch = findViewById(R.id.zero_sw_wx);
        mWebLayout = findViewById(R.id.rl_web);
        mWxLayout = findViewById(R.id.rl_wx);
        // Turning auth mode on shows the web and WX rows and restores their states from the
        // intent; turning it off hides both rows and unchecks them, so clickAllow then reports
        // both as false.
        mAuthModeSwitch.setOnCheckedChangeListener((v,isOpen) ->{
            if (isOpen){
                mWebLayout.setVisibility(View.VISIBLE);
                mWxLayout.setVisibility(View.VISIBLE);
                mWebSwitch.setChecked(getIntent().getBooleanExtra(KeyManagerAct.EXTRA_IS_WEB, false));
                mWxSwitch.setChecked(getIntent().getBooleanExtra(KeyManagerAct.EXTRA_IS_WX, false));
            }
            else {
                mWebLayout.setVisibility(View.GONE);
                mWxLayout.setVisibility(View.GONE);
                mWebSwitch.setChecked(false);
                mWxSwitch.setChecked(false);
            }
        });
        // Web and WX are set before auth mode so its state can be derived from them; for example
        // IS_WEB true and IS_WX false leave auth mode checked.
        mWebSwitch.setChecked(getIntent().getBooleanExtra(KeyManagerAct.EXTRA_IS_WEB, false));
        mWxSwitch.setChecked(getIntent().getBooleanExtra(KeyManagerAct.EXTRA_IS_WX, false));
        mAuthModeSwitch.setChecked(mWebSwitch.isChecked() || mWxSwitch.isChecked());
        // Web and WX exclude each other: checking one unchecks the other, while unchecking one
        // leaves the other as it is.
        mWebSwitch.setOnCheckedChangeListener((v,isOpen) ->{
            if (isOpen){
                mWxSwitch.setChecked(false);
            }
        });
        mWxSwitch.setOnCheckedChangeListener((v,isOpen) ->{
            if (isOpen){
                mWebSwitch.setChecked(false);
            }
        });

        mSpaSwitch = findViewById(R.id.switch_is_start_spa);
        // The SPA section's start state comes from the static SpaUtil.isStartSpa flag, which
        // saveSpaInfo sets, not from the per-site preference entry.
        mSpaSwitch.setChecked(SpaUtil.isStartSpa);
        mSpaLayout = findViewById(R.id.spa_lin);
        mSpaLayout.setVisibility(SpaUtil.isStartSpa ? View.VISIBLE :View.GONE);
        mSpaSharedPwd = findViewById(R.id.et_spa_shared_pwd);
        mSharedPwdEye = findViewById(R.id.img_spa_shared_pwd);
        mSpaUserName = findViewById(R.id.spa_edit_username);
        mSpaUserPass = findViewById(R.id.spa_edit_userpass);
        mSpaPort = findViewById(R.id.spa_edit_port);
        mSpaTimeout = findViewById(R.id.spa_edit_timeout);
        mSpaTryNumber = findViewById(R.id.spa_edit_trynumber);

        mInternalDetect = findViewById(R.id.et_internal_detect);
        mReconnectTime = findViewById(R.id.et_reconnect_time);

        // Opening the SPA switch fills the fields from the preference entry keyed by
        // SP_KEY_SAVE_SPA_INFO plus site IP plus port with no separator; site IP X and port 443
        // give SP_KEY_SAVE_SPA_INFOX443. Timeout and try count are not filled here.
        mSpaSwitch.setOnCheckedChangeListener((v,isOpen) ->{
            if (isOpen){
                mSpaLayout.setVisibility(View.VISIBLE);
                String prefJson = "SP_KEY_SAVE_SPA_INFO" + mSiteIp + mSitePort;
                SpaInfoBean mSpaInfoBean = TextHelpers.fromJson2(SpUtils.getInstence().getStr(prefJson), SpaInfoBean.class);
                mSpaSharedPwd.setText(mSpaInfoBean.getShare_pass());
                mSpaUserName.setText(mSpaInfoBean.getSpa_user_name());
                mSpaUserPass.setText(mSpaInfoBean.getSpa_user_pass());
                // The stored port is an int, so it is appended to an empty string to become text
                // for the field.
                mSpaPort.setText(mSpaInfoBean.getSpa_port() + "");
            }
            else
                mSpaLayout.setVisibility(View.GONE);
        });
        // When SPA is already on at startup, the fields are filled from the same site-keyed entry
        // the switch listener reads.
        if (SpaUtil.isStartSpa){
            String prefJson = TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(mSiteIp).append(mSitePort).toString();
            SpaInfoBean mSpaInfoBean = TextHelpers.fromJson2(SpUtils.getInstence().getStr(prefJson), SpaInfoBean.class);
            mSpaSharedPwd.setText(mSpaInfoBean.getShare_pass());
            mSpaUserName.setText(mSpaInfoBean.getSpa_user_name());
            mSpaUserPass.setText(mSpaInfoBean.getSpa_user_pass());
            mSpaPort.setText(mSpaInfoBean.getSpa_port() + "");
        }
        // The flag is read before it is flipped: when it is false the field is masked, so the tap
        // switches to plain text and the open-eye icon, then sets the flag to true; the next tap
        // reverses all three.
        mSharedPwdEye.setOnClickListener((View v) ->{
            mSharedPwdEye.setImageResource(mSharedPwdIsLess ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
            mSpaSharedPwd.setTransformationMethod(mSharedPwdIsLess ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            mSharedPwdIsLess = !mSharedPwdIsLess;
        });

        ImageView mImgEye = findViewById(R.id.img_eye);
        // Same toggle as the shared password, applied to the SPA user password and its own flag.
        mImgEye.setOnClickListener((View v) ->{
            mImgEye.setImageResource(mUserPwdIsLess ? R.drawable.password_eye_press : R.drawable.password_eye_open_press);
            mSpaUserPass.setTransformationMethod(mUserPwdIsLess ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
            mUserPwdIsLess = !mUserPwdIsLess;
        });

        mAutoConnectSwitch = findViewById(R.id.switch_auto_connect);
        // Auto connect starts on when the preference was never saved; clickAllow writes it back
        // under the same key.
        mAutoConnectSwitch.setChecked(SpUtils.getInstence().getBoo("SP_KEY_AUTO_CONNECT", true));

        mNetSettingsSwitch = findViewById(R.id.switch_net_settings);
        mNetSettingsLayout = findViewById(R.id.ll_net_settings);
        mAutoReconnectSwitch = findViewById(R.id.switch_auto_reconnect);
        // When opened, the network fields are filled from the account for mUserId if one exists;
        // the section's visibility follows the switch either way.
        mNetSettingsSwitch.setOnCheckedChangeListener((v,isOpen) ->{
            if (isOpen) {
                AccountStore.AccountInfo accountInfo = AccountStore.getInstance().getAccountByUserId(mUserId);
                if (accountInfo != null){
                    mInternalDetect.setText(accountInfo.getDetectionAddress());
                    mReconnectTime.setText(accountInfo.getReconnectTime());
                    mAutoReconnectSwitch.setChecked(accountInfo.isAutoReconnect());
                }
            }
            mNetSettingsLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        });
        // The switch starts on when the account's ext1 value is non-empty; getExt1 must not return
        // null here because isEmpty is called on it directly.
        AccountStore.AccountInfo accountInfo = AccountStore.getInstance().getAccountByUserId(mUserId);
        if(accountInfo!=null){
            mNetSettingsSwitch.setChecked(!accountInfo.getExt1().isEmpty());
        }
    }

    /**
     * A ret of 0 opens the add-certificate flow; any other value shows the permission-denied
     * dialog.
     */
    private void onPermissionResult(String perm, int ret) {
        if (ret == 0) openAddCert();
        else RequestPermissions.showDenyPermissionDialog(this, getString(R.string.permission_deny_info));
    }

    /** save the spa info that the user input */
    public SpaInfoBean saveSpaInfo() {
        // The stored bean is loaded first, so fields not edited here, such as timeout and try
        // count, keep their saved values when it is written back.
        String prefJson = TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(mSiteIp).append(mSitePort).toString();
        SpaInfoBean mSpaInfoBean =
                TextHelpers.fromJson2(SpUtils.getInstence().getStr(prefJson), SpaInfoBean.class);
        if (mSpaSwitch.isChecked()) {
            String shared_pwd = TextHelpers.getTrimmedText(mSpaSharedPwd);
            String spa_user_name = TextHelpers.getTrimmedText(mSpaUserName);
            String spa_user_pass = TextHelpers.getTrimmedText(mSpaUserPass);
            String spa_port = TextHelpers.getTrimmedText(mSpaPort);

            // Checks run in field order and stop at the first empty field with a toast and a null
            // return, which makes clickAllow stop before anything is saved.
            if (TextUtils.isEmpty(shared_pwd)){
                Toast.makeText(this, getString(R.string.spa_shared_pwd_null), Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(spa_user_name)){
                Toast.makeText(this, getString(R.string.spa_username_null), Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(spa_user_pass)){
                Toast.makeText(this, getString(R.string.spa_user_pwd_null),Toast.LENGTH_SHORT).show();
                return null;
            }
            if (TextUtils.isEmpty(spa_port)){
                Toast.makeText(this, getString(R.string.spa_port_null),Toast.LENGTH_SHORT).show();
                return null;
            }
            // The port text must parse as an int; values outside 1 to 65535, such as 0 or 70000,
            // are rejected with a toast.
            if (Integer.parseInt(spa_port) <= 0 || Integer.parseInt(spa_port) > 65535) {
                Toast.makeText(this, getString(R.string.please_yes_port), Toast.LENGTH_SHORT).show();
                return null;
            }

            // Only after every check passes are the static flag and the bean updated; spa_ip
            // stores site IP and port joined by a colon, and syncSPAInfo receives the same three
            // credentials.
            SpaUtil.isStartSpa = true;
            mSpaInfoBean.setStartSPA(true);
            mSpaInfoBean.setShare_pass(shared_pwd);
            mSpaInfoBean.setSpa_user_name(spa_user_name);
            mSpaInfoBean.setSpa_user_pass(spa_user_pass);
            mSpaInfoBean.setSpa_port(Integer.parseInt(spa_port));
            mSpaInfoBean.setSpa_ip(mSiteIp + ":" + mSitePort);
            SpaUtil.syncSPAInfo(shared_pwd, spa_user_name, spa_user_pass);
        } else {
            // With the switch off only the flags are cleared; the saved credentials stay in the
            // bean and are written back unchanged.
            SpaUtil.isStartSpa = false;
            mSpaInfoBean.setStartSPA(false);
        }
        String addJson = new Gson().toJson(mSpaInfoBean);
        // the bean holds the SPA passwords, so only the site is logged
        MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("clickAllow, save SPA info : ").append(mSiteIp).append(":").append(mSitePort).toString());
        // The whole bean is written back under the same site key it was read from, and that bean
        // is returned to the caller.
        SpUtils.getInstence().saveStr(prefJson, addJson);
        return mSpaInfoBean;
    }

    /** Stores the SPA input for the site, then opens the add certificate page */

    public void openAddCert(){
        // With SPA on, user name and password must both be non-empty before the static
        // AppConfig.spaInfo is filled; otherwise a toast is shown and nothing is opened.
        if (SpaUtil.isStartSpa){
            String userName = mSpaUserName.getText().toString();
            String pwd = mSpaUserPass.getText().toString();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, R.string.please_spa_auth_info, Toast.LENGTH_SHORT).show();
                return;
            }
            String siteIp = mSiteIp;
            String sitePort = mSitePort;
            String prefJson = "SP_KEY_SAVE_SPA_INFO" + siteIp + sitePort;
            String strTem = SpUtils.getInstence().getStr(prefJson);
            // The stored bean replaces AppConfig.spaInfo only when the preference has an entry;
            // otherwise the existing AppConfig.spaInfo object is updated in place, so it must
            // already be set.
            if (!TextUtils.isEmpty(strTem)){
                SpaInfoBean mSpaInfoBean = TextHelpers.fromJson2(strTem, SpaInfoBean.class);
                AppConfig.spaInfo = mSpaInfoBean;
            }
            AppConfig.spaInfo.setSpa_ip(siteIp + ":" + sitePort);
            String spaPort = mSpaPort.getText().toString();
            // Empty port and timeout fields fall back to 60021 and 10, and the try count is set to
            // 1 every time.
            int spa_port = 60021;
            if(!TextUtils.isEmpty(spaPort)){
                spa_port = Integer.parseInt(spaPort);
            }
            AppConfig.spaInfo.setSpa_port(spa_port);
            userName = TextUtils.isEmpty(userName) ? "" : userName;
            AppConfig.spaInfo.setSpa_user_name(userName);
            pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
            AppConfig.spaInfo.setSpa_user_pass(pwd);
            String spaTimeout = mSpaTimeout.getText().toString();
            int timeOut = 10;
            if(!TextUtils.isEmpty(spaTimeout)){
                timeOut = Integer.parseInt(spaTimeout);
            }
            AppConfig.spaInfo.setSpa_timeout(timeOut);
            AppConfig.spaInfo.setSpa_try_number(1);
        }
        // AddCertActivity gets the site address, registeredMauth and the caller's IS_XSIGN flag;
        // it is started without a request code, so no result returns to this screen.
        Intent intent = new Intent(this, AddCertActivity.class);
        intent.putExtra(EXTRA_SITE_IP, mSiteIp);
        intent.putExtra(EXTRA_SITE_PORT, mSitePort);
        intent.putExtra("IS_REGISTERED_MAUTH", registeredMauth);
        intent.putExtra(EXTRA_IS_XSIGN, getIntent().getBooleanExtra(EXTRA_IS_XSIGN, false));
        startActivity(intent);
    }

    /** click the add cert button,
	 * 		and check the storage permission whether is authorized */
    public void clickAddCert(View view) {
        // The permission request is asynchronous, so the callback set on the next line is in place
        // before the answer arrives through onRequestPermissionsResult with request code 3.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        permissionRequester.setCallback(this::onPermissionResult);
    }

    public void clickAllow(View v) {
        // SPA settings are checked and saved first; a null result means a toast was shown, and the
        // screen stays open with nothing else saved.
        SpaInfoBean spaInfoBean = saveSpaInfo();
        if (spaInfoBean == null) return;

        // Account network settings are touched only for a known user; with mUserId at -1 neither
        // branch runs and the account stays as it was.
        if (mNetSettingsSwitch.isChecked() && mUserId != -1)
        {
            MMLogUtils.i(logTag, "save, switchNetSettings is on");
            //保存内网探测地址 重连时间
            long reconnectTime = 300;
            // A reconnect time that fails to parse keeps the 300 default, and a negative parsed
            // value is also replaced by 300; for example -5 becomes 300 while 0 is kept.
            try{
                reconnectTime = Long.parseLong(mReconnectTime.getText().toString());
            }catch (Exception e)
            { }
            // The call receives the trimmed detection address, the reconnect time as text, the
            // auto-reconnect switch as 1 or 0 and the string "1".
            AccountStore.getInstance().updateAccountNetSettings(mUserId,
                    TextHelpers.getTrimmedText(mInternalDetect),
                    "" + ((reconnectTime < 0) ? 300 : reconnectTime),
                    mAutoReconnectSwitch.isChecked() ? 1 : 0,
                    "1");
        }
        else if(!mNetSettingsSwitch.isChecked() && mUserId != -1)
        {
            MMLogUtils.i(logTag, "save, switchNetSettings is off");
            AccountStore.getInstance().clearAccountExt1(mUserId);
        }// 清除网络设置信息

        // AppConfig.configSaved is a static flag set on every successful save, and the
        // auto-connect switch is stored under the key initViews reads.
        AppConfig.configSaved = true;
        SpUtils.getInstence().saveBoo("SP_KEY_AUTO_CONNECT", mAutoConnectSwitch.isChecked());

        Intent intent = new Intent();
        String alias = mCertAdapter.getSelectedAlias();
        // getSelectedType must not return null since equals is called on it; xsign is true only
        // for the two MAUTH client types named here.
        String selectedCertType = mCertAdapter.getSelectedType();
        boolean isXsign = selectedCertType.equals("CRT_TYPE_CLIENT_MAUTH_VSITE") || selectedCertType.equals("CRT_TYPE_CLIENT_MAUTH_GOBAL");
        boolean isWeb = mWebSwitch.isChecked();
        boolean isWx = mWxSwitch.isChecked();
        // Alias extras are added only when the adapter has a selection, so the caller finds them
        // absent rather than null otherwise.
        if (alias != null)
            intent.putExtra(KeyManagerAct.EXTRA_ALIAS, alias);

        String serverCrtAlias = mCertAdapter.getSelectedServerAlias();
        if (serverCrtAlias != null)
            intent.putExtra(KeyManagerAct.EXTRA_SERVER_CRT_ALIAS, serverCrtAlias);

        // The web, wx and xsign results use these short keys, not the EXTRA_IS_* keys the screen
        // was started with.
        intent.putExtra("web", isWeb);
        intent.putExtra("wx", isWx);
        intent.putExtra("xsign", isXsign);
        setResult(KeyManagerAct.RESULT_SELECTED, intent);
        finish();
    }

    public void clickBack(View v) {
        // Finishes without setting a result, so the caller receives Activity.RESULT_CANCELED.
        finish();
    }

    public void clickDeny(View v) {
        // Returns RESULT_DENY with an empty intent and saves no settings.
        Intent intent = new Intent();
        setResult(KeyManagerAct.RESULT_DENY, intent);
        finish();
    }

    @Override
    public void finish() {
        // onCreate may finish before the receiver is registered, and finish may run more than once
        if (mUpdateXSignBroad != null) {
            unregisterReceiver(mUpdateXSignBroad);
            mUpdateXSignBroad = null;
        }
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // System UI flags are set before super.onCreate so content is laid out behind the status
        // bar with dark icons; the title's top margin is then moved down by the status bar height
        // to stay clear of it.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        super.onCreate(savedInstanceState);
        // Site, user and alias extras are read before any views are built, because the adapter,
        // the preference key and the account lookup depend on them.
        mSiteIp = getIntent().getStringExtra(EXTRA_SITE_IP);
        mSitePort = getIntent().getStringExtra(EXTRA_SITE_PORT);
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        registeredMauth = 0;
        mAlias = getIntent().getStringExtra(EXTRA_ALIAS);
        mServerCrtAlias = getIntent().getStringExtra(EXTRA_SERVER_CRT_ALIAS);
        if(getIntent().getBooleanExtra("TO_ADD_NEWACCOUNT",false)){
            finish();
        }
        setContentView(R.layout.cert_chooser);
        RelativeLayout title = findViewById(com.fvbox.lib.R.id.title);
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) title.getLayoutParams();
        lp.topMargin= ActivityUtils.getStatusBarHeight(this);
        title.setLayoutParams(lp);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is stretched to fill the screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        bindCertList();
        // The listener is set on the shared AccountStore instance before the first load, so a
        // certificate chosen while this screen is open updates its aliases.
        AccountStore.getInstance().setCertificateListener(mCertChosenListener);
        mCertManager = CertKeyManager.getInstance();
        String siteIp = mSiteIp;
        // The adapter gets the site as IP:port when a port was passed, so X and 443 give X:443,
        // while refreshCertList queries by the bare IP.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KeyManagerAct.EXTRA_SITE_PORT))) {
            siteIp = TextHelpers.newBuilder(TextHelpers.concat(siteIp, ":")).append(getIntent().getStringExtra(KeyManagerAct.EXTRA_SITE_PORT)).toString();
        }
        mCertAdapter = new CertListAdapter(this, mCertManager, siteIp);
        // refreshCertList runs before initViews, but its work goes to a worker and then back to
        // the UI thread, so the list fills only after onCreate returns.
        refreshCertList();
        initViews();

        // The receiver is registered last, and finish unregisters it.
        mUpdateXSignBroad = new UpdateXSignBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateXSignBroad");
        this.registerReceiver(mUpdateXSignBroad,filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so that permissionRequester can run the onPermissionResult
        // callback set in clickAddCert.
        permissionRequester.onRequestPermissionsResult2(requestCode, permissions, grantResults);
    }
}
