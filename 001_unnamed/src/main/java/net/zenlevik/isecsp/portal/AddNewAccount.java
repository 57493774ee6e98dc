/*
 * Collects a gateway address, port, portal name, certificate aliases and login switches for one
 * account, and saves them as a new account or as changes to a stored one. An inner observable form
 * object backs the data-bound layout; its setters notify the bindings and keep linked views and
 * flags in step: turning SM2 off clears XSign, turning XSign on selects SSL agreement index 3, and
 * an agreement whose tag is not 4 clears XSign. Saving runs through confirmAccount. A host list
 * containing ";" first goes through link optimization, whose answer comes back through a Handler
 * and calls confirmAccount again with the chosen address. The address is then split into host and
 * port, checked, and written before the activity finishes. Certificate choices return through
 * onActivityResult, and a broadcast receiver registered in onCreate can switch XSign on while SM2
 * is enabled.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.android.common.utils.ActivityUtils;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.qmui.activity.ListActivity;
import com.android.qmui.constant.QMUIConstant;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.AddCertActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.GetSslAgreementTagUtil;
import net.zenlevik.isecsp.util.IsVsiteNameAvailableUtil;
import net.zenlevik.isecsp.util.LinkOptimizationUtil;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountStore;
import unnamed.AddNewAccountBindingBase;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.CryptoUtil;
import unnamed.PortalListAdapter;
import unnamed.ProviderContract;
import unnamed.TextHelpers;
import unnamed.VpnManager;

/**
 * The screen state lives in formModel and a few fields; sslAgreementIndex and vsiteInfo are shared
 * by the form setters, confirmAccount and the result callbacks.
 */
public class AddNewAccount extends Activity {
    private static final String TAG = "AddNewAccount";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    public static final String USER_ID_KEY = "user_id";
    /**
     * Read from the USER_ID_KEY extra. It also forms the suffix of the preference keys for
     * fingerprint and gesture login, and it is the key used by clearForUser.
     */
    private long accountId;
    private EditText gatewayHostInput;

    /**
     * Handles the account records: it creates a record for a new account, updates name and host on
     * edit, and clears per-user data in confirmAccount.
     */
    private CryptoUtil portalManager;
    private AccountStore accountManager;
    /**
     * separatorView is shown only while both the client and the server certificate aliases are
     * non-empty; serverCertAliasView shows the part of the server alias before "-==-".
     */
    private TextView separatorView;
    private TextView serverCertAliasView;
    private AddNewAccountBindingBase binding;

    /**
     * Loaded in loadComponents, and null for a new account or an id with no stored account;
     * confirmAccount, loadSpaInfo and onResume all read it.
     */
    private AccountStore.AccountInfo vsiteInfo;
    /**
     * 操作表单
     */
    private AccountForm formModel = new AccountForm();
    /**
     * Request code for the SSL agreement list; onActivityResult reads that list's "result" extra
     * as the new agreement index.
     */
    private final int LIST_REQUEST_CODE = 200;

    /**
     * getValue gives the int that createAccount and updateAccount store: 0 for off, 1 for on.
     */
    public enum EnableState {
        Disable(0),
        Enable(1);
        private int value;

        private EnableState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Same 0/1 mapping as EnableState, used for the auto-start flag that confirmAccount passes to
     * the account store.
     */
    public enum AutoStartMode {
        NoAutoStartVpn(0), AutoStartVpn(1);
        private int value;

        private AutoStartMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Every setter calls notifyPropertyChanged with its own binding id so the layout refreshes.
     * The text getters trim, so confirmAccount always sees trimmed values, except for port, which
     * is returned as typed.
     */
    public class AccountForm extends BaseObservable {
        private String title = "";
        private String gateway = "";
        private String description = "";
        /**
         * A new account starts with port "443"; the host-list watcher in initViews appends this
         * port to the first host.
         */
        private String port = "443";
        private String username = "";
        private String alias = "";
        private String serverCertAlias = "";
        private String pendingValue = "";
        private boolean autoStartVpn = true;
        private boolean savePassword = false;
        private boolean showLoginWindow = false;
        private boolean webSsoEnabled = true;
        private boolean syferLockEnabled = false;
        private boolean wxLoginEnabled = false;
        private boolean webAuthEnabled = false;
        /**
         * Replaced in onCreate by AppConfig.newAccountSm2AuthEnabled for a new account, and by the
         * stored flag in loadComponents when editing.
         */
        private boolean sm2AuthEnabled = AppConfig.defaultSm2AuthEnabled;
        private boolean xSignEnabled = false;

        @Bindable
        public String getAlias() {
            return alias.trim();
        }

        @Bindable
        public String getDescription() {
            return description.trim();
        }

        @Bindable
        public String getGateway() {
            return gateway.trim();
        }

        @Bindable
        public String getPort() {
            return port;
        }

        /**
         * Returns "" for a null or empty alias, so callers can compare and concatenate without a
         * null check.
         */
        @Bindable
        public String getServerCertAlias() {
            if (TextUtils.isEmpty(serverCertAlias)) {
                return "";
            } else {
                return serverCertAlias.trim();
            }
        }

        @Bindable
        public String getTitle() {
            return title.trim();
        }

        @Bindable
        public String getUsername() {
            return username.trim();
        }

        @Bindable
        public boolean isAutoStartVpn() {
            return autoStartVpn;
        }

        @Bindable
        public boolean isSm2AuthEnabled() {
            return sm2AuthEnabled;
        }

        @Bindable
        public boolean isSyferLockEnabled() {
            return syferLockEnabled;
        }

        @Bindable
        public boolean isWxLoginEnabled() {
            return wxLoginEnabled;
        }

        @Bindable
        public boolean isWebAuthEnabled() {
            return webAuthEnabled;
        }

        @Bindable
        public boolean isWebSsoEnabled() {
            return webSsoEnabled;
        }

        @Bindable
        public boolean isXSignEnabled() {
            return xSignEnabled;
        }

        @Bindable
        public boolean isSavePassword() {
            return savePassword;
        }

        @Bindable
        public boolean isShowLoginWindow() {
            return showLoginWindow;
        }

        /**
         * Goes through the overridden finish, which also unregisters xSignReceiver unless the
         * screen was opened from "PortalList".
         */
        public void cancel() {
            AddNewAccount.this.finish();
        }

        public void setAlias(String alias) {
            this.alias = alias;
            notifyPropertyChanged(10);

            // The check reads the raw fields, so with alias "a" and an empty server alias the
            // separator is hidden, and it reappears once both are set.
            separatorView.setVisibility(TextUtils.isEmpty(serverCertAlias) || TextUtils.isEmpty(this.alias) ? View.GONE : View.VISIBLE);
        }

        public void setServerCertAlias(String serverCertAlias) {
            this.serverCertAlias = serverCertAlias;

            // An alias without "-==-" is shown whole; "name-==-rest" is shown as "name".
            if (TextUtils.isEmpty(serverCertAlias)) {
                serverCertAliasView.setText("");
            } else {
                String[] serverInfo = this.serverCertAlias.split("-==-");
                serverCertAliasView.setText(serverInfo[0]);
            }
            notifyPropertyChanged(68);

            separatorView.setVisibility(TextUtils.isEmpty(serverCertAlias) || TextUtils.isEmpty(this.alias) ? View.GONE : View.VISIBLE);
        }

        /**
         * 选择客户端证书
         */
        public void selectCertificate() {
            // The certificate count is looked up per gateway, so a blank gateway stops here with a
            // toast.
            if (TextUtils.isEmpty(getGateway())) {
                Toast.makeText(AddNewAccount.this, getResources().getString(R.string.need_input_ip_address), Toast.LENGTH_SHORT).show();
                return;
            }
            // With at least one certificate stored for this gateway the key manager opens with the
            // current selections; otherwise the add-certificate page opens. Both use request code
            // 99, so onActivityResult handles them the same way.
            int count = AccountStore.getInstance().getCertCount(getGateway());
            if ((count > 0)) {
                Intent intent = new Intent(AddNewAccount.this, KeyManagerAct.class);
                intent.putExtra("alias", formModel.getAlias());
                intent.putExtra("serverCrtAlias", formModel.getServerCertAlias());
                intent.putExtra("SITE_IP", getGateway());
                intent.putExtra("SITE_PORT", getPort());
                intent.putExtra("IS_XSIGN", formModel.isXSignEnabled());
                intent.putExtra("IS_WEB", formModel.isWebAuthEnabled());
                intent.putExtra("IS_WX", formModel.isWxLoginEnabled());
                startActivityForResult(intent, 99);
            } else {
                // If no cert is imported, become a quick link to add cert page.
                Intent intent = new Intent(AddNewAccount.this, AddCertActivity.class);
                intent.putExtra("FLAG_START_DIRECTLY", true);
                intent.putExtra("SITE_IP", getGateway());
                intent.putExtra("SITE_PORT", getPort());
                intent.putExtra("IS_XSIGN", formModel.isXSignEnabled());
                startActivityForResult(intent, 99);
            }
        }

        public void openServerList() {
            // Passes the current index so the list can mark it; the choice comes back under
            // LIST_REQUEST_CODE.
            ListActivity.toListActivity(AddNewAccount.this, LIST_REQUEST_CODE, sslAgreementIndex);
        }

        public void confirm() {
            // An empty protocol and showRead set to true let confirmAccount start link
            // optimization when the gateway holds a ";" list.
            AddNewAccount.this.confirmAccount("", true);
        }

        public void setAutoStartVpn(boolean autoStartVpn) {
            this.autoStartVpn = autoStartVpn;
            notifyPropertyChanged(6);
        }

        public void setDescription(String description) {
            this.description = description;
            notifyPropertyChanged(20);
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
            notifyPropertyChanged(34);
        }

        public void setSm2AuthEnabled(boolean SM2Auth) {
            this.sm2AuthEnabled = SM2Auth;
            notifyPropertyChanged(26);

            // Turning SM2 off also clears XSign and disables sm2AuthView. Turning it back on
            // re-enables the view but leaves XSign off until something sets it again.
            if (!SM2Auth) {
                setXSignEnabled(false);
                binding.sm2AuthView.setEnabled(false);
            } else {
                binding.sm2AuthView.setEnabled(true);
            }
        }

        public void setSyferLockEnabled(boolean syferLockEnabled) {
            this.syferLockEnabled = syferLockEnabled;
            notifyPropertyChanged(27);
        }

        public void setPort(String port) {
            this.port = port;
            notifyPropertyChanged(61);
        }

        public void setSavePassword(boolean savePassword) {
            this.savePassword = savePassword;
            notifyPropertyChanged(66);
        }

        public void setShowLoginWindow(boolean showLoginWindow) {
            this.showLoginWindow = showLoginWindow;
            notifyPropertyChanged(73);
        }

        public void setTitle(String title) {
            this.title = title;
            notifyPropertyChanged(79);
        }

        public void setUsername(String username) {
            this.username = username;
            notifyPropertyChanged(80);
        }

        public void setWebSsoEnabled(boolean webSsoEnabled) {
            this.webSsoEnabled = webSsoEnabled;
            notifyPropertyChanged(30);
        }

        public void setWxLoginEnabled(boolean wxLoginEnabled) {
            this.wxLoginEnabled = wxLoginEnabled;
            notifyPropertyChanged(28);
        }

        public void setWebAuthEnabled(boolean webAuthEnabled) {
            this.webAuthEnabled = webAuthEnabled;
            notifyPropertyChanged(29);
        }

        public void setXSignEnabled(boolean xSignEnabled) {
            this.xSignEnabled = xSignEnabled;
            notifyPropertyChanged(31);

            // Enabling XSign selects agreement index 3 and refreshes the label;
            // refreshSslAgreement clears XSign again if the tag for that index is not 4. Disabling
            // leaves the index as it is.
            if (xSignEnabled) {
                sslAgreementIndex = 3;
                refreshSslAgreement(sslAgreementIndex);
            }
        }

        public void detectBestIp() {
            // Probes the gateway text with the stored SPA info of the loaded account, or null for
            // a new one; the answer arrives in resultHandler.
            LinkOptimizationUtil.getBestIP(AddNewAccount.this, getGateway(), resultHandler, 0, 1, loadSpaInfo());
        }

        public void onSwitchChanged(ShSwitchView view, boolean isOn) {
            // Reacts only to a switch reporting on. If the wx login switch reports on while its
            // flag is already set, that flag is cleared, and the same holds for the web auth
            // switch; off events change nothing.
            if (isOn) {
                if (view == binding.wxLoginSwitch && formModel.isWxLoginEnabled()) {
                    setWxLoginEnabled(false);
                } else if (view == binding.webAuthSwitch && formModel.isWebAuthEnabled()) {
                    setWebAuthEnabled(false);
                }
            }
        }
    }

    /**
     * A one-button dialog whose OK button has no listener, so it only closes the dialog.
     */
    private void showMessageDialog(int titleId, int msgId) {
        String title = getString(titleId);
        String okMsg = getString(msgId);
        new AlertDialogBuilder(AddNewAccount.this).setTitle(title).setMessage(okMsg)
                .setPositiveButton(R.string.ok, null).show();
    }

    private String stripScheme(String input) {
        String scheme = input.startsWith(HTTP_PREFIX) ? HTTP_PREFIX : (input.startsWith(HTTPS_PREFIX) ? HTTPS_PREFIX : null);
        String normalURL = scheme != null ? input.substring(scheme.length(), input.length()) : input;
        return normalURL;
    }

    /**
     * The key is "SP_KEY_SAVE_SPA_INFO" followed by the stored url and port, which is also the key
     * confirmAccount writes when an optimized address changes. The result is null when no account
     * is loaded or nothing was saved.
     */
    private SpaInfoBean loadSpaInfo() {
        if (null != vsiteInfo) {
            String strSpaInfo = SpUtils.getInstence().getStr(TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(vsiteInfo.getUrl()).append(vsiteInfo.getPort()).toString());
            if (!strSpaInfo.isEmpty()) {
                SpaInfoBean bean = TextHelpers.fromJson2(strSpaInfo, SpaInfoBean.class);
                return bean;
            }
        }
        return null;
    }

    private void initViews() {
        // onCreate lays the window out under the status bar, so the title bar is pushed down by
        // the status bar height.
        RelativeLayout reL_1 = findViewById(com.fvbox.lib.R.id.title);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) reL_1.getLayoutParams();
        ll.topMargin = ActivityUtils.getStatusBarHeight(this);
        reL_1.setLayoutParams(ll);
        TextView tv_link_optimization = findViewById(R.id.tv_link_optimization);
        TextView tv_colon = findViewById(R.id.tv_colon);
        LinearLayout ll_port = findViewById(R.id.ll_port);
        gatewayHostInput = findViewById(R.id.gateway_host);
        // Switches the form between single-host mode, with the port field shown, and host-list
        // mode, triggered by ";", which shows the link-optimization label and hides the port.
        gatewayHostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs only on the first ";", while the label is still hidden. With port
                // "443", typing "h;" turns the text into "h:443;". The last character is taken to
                // be the ";" and is replaced by ":port;". The setText call fires this watcher
                // again, but the label is already visible, so nothing repeats.
                if (s.toString().contains(";") && tv_link_optimization.getVisibility() == View.GONE) {
                    tv_link_optimization.setVisibility(View.VISIBLE);
                    tv_colon.setVisibility(View.GONE);
                    ll_port.setVisibility(View.GONE);

                    if (!formModel.getPort().isEmpty()) {
                        // A lone ";" (length 1) or text that already has a ":" is left as typed.
                        if (!s.toString().contains(":") && 1 < s.length()) {
                            gatewayHostInput.setText(s.subSequence(0, s.length() - 1) + ":" + formModel.getPort() + ";");
                            gatewayHostInput.setSelection(gatewayHostInput.getText().length());
                        }
                    }
                } else if (!s.toString().contains(";") && tv_link_optimization.getVisibility() == View.VISIBLE) {
                    tv_link_optimization.setVisibility(View.GONE);
                    tv_colon.setVisibility(View.VISIBLE);
                    ll_port.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * False when there is no old name; old "a" with new "b" gives true, and this makes
     * confirmAccount clear the user's data.
     */
    private boolean isUserNameChanged(String newUserName, String oldUserName) {
        return oldUserName != null && !oldUserName.equals(newUserName);
    }

    /**
     * For a stored id this fills the form from the account and locks the host field. For a new
     * account it focuses the host field and opens the keyboard. The account is set as VpnManager's
     * current one even when the lookup returns null.
     */
    private void loadComponents() {
        if (accountId != -1) {
            vsiteInfo = accountManager.getAccountByUserId(accountId);

            MMLogUtils.i(TAG, TextHelpers.newBuilder("loadComponents, account=").append(vsiteInfo).toString());

            VpnManager.getInstance().setCurrentAccount(vsiteInfo);

            if (vsiteInfo != null) {
                // A description containing ";" is the host list saved by confirmAccount, so it is
                // shown in place of the resolved url.
                if (!vsiteInfo.getDesc().isEmpty() && vsiteInfo.getDesc().contains(";")) {
                    formModel.setGateway(vsiteInfo.getDesc());
                } else {
                    formModel.setGateway(vsiteInfo.getRawUrl());
                }
                formModel.setDescription(vsiteInfo.getDesc());
                formModel.setUsername(vsiteInfo.getUsername());
                String portalName = vsiteInfo.getPortalName();
                // Names longer than 35 characters are cut to 35 plus "...", so 40 characters show
                // as 38. Left as shown, confirmAccount saves the stored full name again.
                if (!TextUtils.isEmpty(portalName) && portalName.length() > 35)
                    portalName = portalName.substring(0, 35) + "...";
                formModel.setTitle(portalName);
                formModel.setPort(String.valueOf(vsiteInfo.getPort()));
                formModel.setAlias(vsiteInfo.getCertAlias());
                formModel.setServerCertAlias(vsiteInfo.getServerCertAlias());
                formModel.setAutoStartVpn(vsiteInfo.isAutoStartVpn());
                formModel.setSavePassword(vsiteInfo.isSavePassword());
                formModel.setShowLoginWindow(vsiteInfo.isShowLoginWindow());
                formModel.setWebSsoEnabled(vsiteInfo.isEnableWebSso());
                formModel.setSyferLockEnabled(vsiteInfo.isEnableSyferlock());
                formModel.setWebAuthEnabled(vsiteInfo.isEnableWebAuth());
                formModel.setWxLoginEnabled(vsiteInfo.isEnableWxLogin());
                // SM2 is applied before XSign because switching SM2 off clears XSign; the stored
                // XSign value then restores it.
                formModel.setSm2AuthEnabled(vsiteInfo.isEnableSm2Auth());
                formModel.setXSignEnabled(vsiteInfo.isEnableXsign());

                // Read after the XSign flag is applied, so it replaces the index 3 that
                // setXSignEnabled(true) sets; refreshSslAgreement then clears XSign if the stored
                // index's tag is not 4. confirmAccount writes this key under the saved host.
                sslAgreementIndex = SpUtils.getInstence().getInt(TextHelpers.newBuilder("SP_KEY_SSL_AGREEMENT").append(vsiteInfo.getUrl()).toString());
                refreshSslAgreement(sslAgreementIndex);

                binding.hostInput.setEnabled(false);
                binding.hostInput.setTextColor(getResources().getColor(R.color.sms_send_btn_color));
                binding.titleView.setText(R.string.server_edit);
                binding.saveButton.setText(R.string.save);
            }
        } else {
            binding.hostInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.hostInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Index into QMUIConstant.SSL_AGREEMENT_DATAS. It is -1 when the list returns without a
     * "result" extra, and refreshSslAgreement ignores that value.
     */
    private int sslAgreementIndex;

    private void refreshSslAgreement(int sslAgreementIndex) {
        // A negative index leaves both the label and XSign untouched.
        if (sslAgreementIndex < 0) return;

        binding.sslAgreementView.setText(QMUIConstant.SSL_AGREEMENT_DATAS[sslAgreementIndex]);

        if (GetSslAgreementTagUtil.getTag(sslAgreementIndex) != 4) {
            formModel.setXSignEnabled(false);
        }
    }

    /**
     * Receives link-optimization results as a JSONObject in msg.obj. When arg1 is 1 a best-IP
     * dialog is shown first; otherwise a result with tag 1 is saved at once.
     */
    private Handler resultHandler = new Handler() {
        private void handleBestIp(int tag, final String protocol, String ip, int isSpa) {
            // Only tag and protocol decide the outcome: with tag 1 the protocol string is passed
            // as the address to save.
            if (tag == 1) {
                confirmAccount(protocol, true);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            DialogUtil.getInstence().cancelProgressDlg();
            // The progress dialog is closed before parsing, so a result missing any field is only
            // logged and nothing is saved.
            JSONObject obj = (JSONObject) msg.obj;
            try {
                final String protocol = obj.getString("protocol");
                String ip = obj.getString("ip");
                String rtt = obj.getString("rtt");
                String result = obj.getString("result");
                int tag = obj.getInt("tag");
                if (1 == msg.arg1) {
                    DialogUtils.getInstence().bestIPDialog(AddNewAccount.this, protocol, ip, rtt, result, (ip1, isSpa) -> {
                        handleBestIp(tag, protocol, ip1, isSpa);
                    });
                } else {
                    if (tag == 1) {
                        confirmAccount(protocol, true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * protocol is an address picked by link optimization, such as "host:port" or "[v6]:port", or
     * "" when none was picked. showRead is true for a save started from the form and false for the
     * return from the key manager (269). Most failures show a dialog and return without finishing.
     */
    public void confirmAccount(String protocol, boolean showRead) {
        String vsite_ip = formModel.getGateway();
        String vsite_port = formModel.getPort();
        String vsite_desc = "";
        String vsiteName = formModel.getTitle();
        String username = formModel.getUsername();
        String certAlias = formModel.getAlias();
        String serverCertAlias = formModel.getServerCertAlias();
        AutoStartMode autoStartModeValue = formModel.isAutoStartVpn() ? AutoStartMode.AutoStartVpn : AutoStartMode.NoAutoStartVpn;
        EnableState enableSyferlockValue = formModel.isSyferLockEnabled() ? EnableState.Enable : EnableState.Disable;

        if (!TextUtils.isEmpty(vsite_ip)) {
            // "fe80::1" splits into three parts and contains "::", so without both brackets the
            // IPv6 tip is shown and the save stops. A full form without "::" passes this check.
            int count = vsite_ip.split(":").length;
            if (2 < count && vsite_ip.contains("::")) {
                boolean isLeft = vsite_ip.contains("[");
                boolean isRight = vsite_ip.contains("]");
                if (!isLeft || !isRight) {
                    DialogUtils.getInstence().oneBtnDialog(this, getString(R.string.common_tip), getString(R.string.ipv6_ip), "", null);
                    return;
                }
            }
        }

        // A host list that has not been optimized starts a probe and returns; resultHandler calls
        // back in with the chosen protocol. lastBestIP[0] holds the gateway text of the last probe
        // and [1] its pick, so the same list reuses that pick.
        if (vsite_ip.contains(";") && protocol.isEmpty() && showRead && !vsite_ip.equals(LinkOptimizationUtil.lastBestIP[0])) {
            LinkOptimizationUtil.getBestIP(AddNewAccount.this, formModel.getGateway(), resultHandler, 1, 0, loadSpaInfo());
            return;
        } else {

            if (vsite_ip.equals(LinkOptimizationUtil.lastBestIP[0])) {
                protocol = LinkOptimizationUtil.lastBestIP[1];
            }
            // On the key-manager return a host list is kept as the description, while host and
            // port come from the stored account. This needs vsiteInfo to be loaded.
            if (formModel.getGateway().contains(";") && !showRead) {
                vsite_desc = vsite_ip;
                vsite_ip = vsiteInfo.getUrl();
                vsite_port = vsiteInfo.getPort() + "";
            } else {
                vsite_desc = "";
            }
            // Port defaults to 443. "[fe80::1]:8443" gives host "[fe80::1]" and port "8443";
            // "[fe80::1]" is kept whole with 443; "h:4433" splits at the last ":"; a bare "h"
            // keeps 443.
            if (!protocol.isEmpty()) {
                vsite_port = "443";
                if (protocol.contains("]")) {
                    if (protocol.contains("]:")) {//ipv6
                        vsite_ip = TextHelpers.appendTwo(new StringBuilder(), protocol.split("]:")[0], "]");
                        vsite_port = protocol.split("]:")[1];
                    } else {
                        vsite_ip = protocol;
                    }
                } else {
                    vsite_ip = protocol.contains(":") ? protocol.substring(0, protocol.lastIndexOf(":")) : protocol;
                    if (protocol.contains(":"))
                        vsite_port = protocol.substring(protocol.lastIndexOf(":") + 1);
                }

                // The full gateway text is kept as the description, so loadComponents shows the
                // host list again when editing.
                vsite_desc = formModel.getGateway();

                // When the picked address differs from the stored url and port, the saved SPA info
                // is copied under a key for the new address with spa_ip updated. loadSpaInfo then
                // finds it once the account holds that address.
                if (null != vsiteInfo && !TextHelpers.concat(vsite_ip, vsite_port).equals(vsiteInfo.getUrl() + vsiteInfo.getPort())) {
                    String strSpaInfo = SpUtils.getInstence().getStr(TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(vsiteInfo.getUrl()).append(vsiteInfo.getPort()).toString());
                    if (!strSpaInfo.isEmpty()) {
                        SpaInfoBean bean = TextHelpers.fromJson2(strSpaInfo, SpaInfoBean.class);
                        bean.setSpa_ip(vsite_ip + ":" + vsite_port);
                        SpUtils.getInstence().saveStr(TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", vsite_ip, vsite_port), new Gson().toJson(bean));
                    }
                }
            }
        }

        // The scheme is stripped after protocol parsing, so the duplicate check and the store both
        // see a bare host.
        vsite_ip = stripScheme(vsite_ip);

        if (!StringUtils.isInputValid(this, vsiteName, vsite_ip, vsite_port)) {
            return;
        }

        MMLogUtils.i(AppConstants.LOG_TAG, "clickConfirm, vsite_ip: " + vsite_ip + ", vsite_port: " + vsite_port);

        // Both a -1 id and an id with no stored account create a new account. The duplicate key is
        // host, SEPARATOR_COLON and port; any exception from the check ends the save silently.
        if (-1 == accountId || null == vsiteInfo) {
            try {
                if (accountManager.accountExists(vsite_ip + AppConstants.SEPARATOR_COLON + vsite_port, vsite_port)) {
                    showMessageDialog(R.string.error, R.string.hostexist);
                    return;
                }
            } catch (Exception ignored) {
                return;
            }

            // A non-null answer means the portal name is already in use.
            if (null != IsVsiteNameAvailableUtil.vsiteNameAvailable(vsiteName)) {
                DialogUtils.getInstence().oneBtnDialog(this, getString(R.string.dialog_title_tip), getString(R.string.custom_vsite_name_exist), "", null);
                return;
            }
            // The record is created first so that its id becomes the user id string of the new
            // account.
            long pkId = portalManager.createAccountRecord(username, vsite_ip, ProviderContract.LoginType.LOGIN_USER);
            AppConfig.pendingDefaultSelect = true;
            accountManager.createAccount(vsite_ip, vsite_desc, username, false, vsiteName, String.valueOf(pkId),
                    vsite_port, certAlias, serverCertAlias, autoStartModeValue.getValue(), enableSyferlockValue.getValue(),
                    formModel.isSavePassword(), formModel.isShowLoginWindow(),
                    formModel.isWebSsoEnabled(), formModel.isWebAuthEnabled(), formModel.isWxLoginEnabled(),
                    formModel.isSm2AuthEnabled(), formModel.isXSignEnabled());
            PortalListAdapter.instanceCount = 0;
        } else {
            AccountStore.AccountInfo info = accountManager.getAccountByUserId(accountId);
            // A name that loadComponents cut short and the user left as shown keeps its full text.
            String storedName = info.getPortalName();
            if (!TextUtils.isEmpty(storedName) && storedName.length() > 35 && vsiteName.equals(storedName.substring(0, 35) + "..."))
                vsiteName = storedName;
            try {
                // A host that matches an existing account counts as a duplicate only if it is not
                // this account's own raw url.
                if (accountManager.accountExists(vsite_ip + AppConstants.SEPARATOR_COLON + vsite_port, vsite_port) && !info.getRawUrl().equals(vsite_ip)) {
                    showMessageDialog(R.string.error, R.string.hostexist);
                    return;
                }
            } catch (Exception ignored) {
                return;
            }

            portalManager.updateAccountNameAndHost(accountId, username, vsite_ip);
            // The server certificate alias is dropped when the host changes. Only hosts are
            // compared, so a port-only change keeps it.
            String strippedCertAlias = serverCertAlias;

            String oldHost = AccountStore.getInstance().getHostOnly(info.getUrl());
            String currHost = vsite_ip;
            if (!oldHost.equals(currHost)) {
                strippedCertAlias = "";
            }

            // A change of host or port switches fingerprint and gesture login off for this id.
            // This happens before the clear check below, so that check sees both as off.
            if (!vsite_ip.equals(info.getUrl()) || !vsite_port.equals(info.getPort() + "")) {
                MMLogUtils.i(AppConstants.LOG_TAG, "update vsite info, reset finger login and gesture login.");

                SpUtils.getInstence().saveBoo(TextHelpers.newBuilder("IS_START_FINGER_LOGIN").append(accountId).toString(), false);
                SpUtils.getInstence().saveBoo(TextHelpers.newBuilder("IS_START_GESTURE_LOGIN").append(accountId).toString(), false);
            }
            accountManager.updateAccount(vsite_ip, vsite_desc, username, vsiteName, vsite_port, String.valueOf(accountId),
                    certAlias, strippedCertAlias, autoStartModeValue.getValue(), enableSyferlockValue.getValue(),
                    formModel.isSavePassword(), formModel.isShowLoginWindow(),
                    formModel.isWebSsoEnabled(), formModel.isWebAuthEnabled(), formModel.isWxLoginEnabled(),
                    formModel.isSm2AuthEnabled(), formModel.isXSignEnabled());

            // User data is cleared when the username changed, or when the password is not saved
            // and neither fingerprint nor gesture login is on.
            if (isUserNameChanged(username, info.getUsername()) ||
                    (!formModel.isSavePassword() &&
                            !SpUtils.getInstence().getBoo(TextHelpers.newBuilder("IS_START_FINGER_LOGIN").append(accountId).toString()) &&
                            !SpUtils.getInstence().getBoo(TextHelpers.newBuilder("IS_START_GESTURE_LOGIN").append(accountId).toString()))) {
                portalManager.clearForUser(accountId);
            }
        }

        // Stored under the final host, which loadComponents reads back through the account's url.
        SpUtils.getInstence().saveInt(TextHelpers.concat("SP_KEY_SSL_AGREEMENT", vsite_ip), sslAgreementIndex);
        finish();
    }

    /**
     * Taken from the "value" extra, and "" when that extra is missing or empty. "PortalList" opens
     * the key manager straight away and changes the finish behaviour.
     */
    private String source = "";

    @Override
    public void finish() {
        super.finish();
        if (!source.equals("PortalList"))
            unregisterReceiver(xSignReceiver);
    }

    /**
     * Request 99 comes from selectCertificate and 269 from openKeyManager. Result 100 returns the
     * selections and 101 clears both aliases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == LIST_REQUEST_CODE) {
            if (intent != null) {
                sslAgreementIndex = intent.getIntExtra("result", -1);
                refreshSslAgreement(sslAgreementIndex);
            }
            return;
        }

        if (requestCode == 99 || requestCode == 269) {
            if (resultCode == 100) {
                // The client alias is set before the server alias, so the separator ends up
                // reflecting both; XSign is applied last, and if set it selects agreement index 3.
                String alias = intent.getStringExtra("alias");
                formModel.setAlias(alias);
                String serverAlias = intent.getStringExtra("serverCrtAlias");
                formModel.setServerCertAlias(serverAlias);
                boolean enableWebAuth = intent.getBooleanExtra("web", false);
                boolean enableWxLogin = intent.getBooleanExtra("wx", false);
                boolean enableXsign = intent.getBooleanExtra("xsign", false);
                formModel.setWebAuthEnabled(enableWebAuth);
                formModel.setWxLoginEnabled(enableWxLogin);
                formModel.setXSignEnabled(enableXsign);
            }
            if (resultCode == 101) {
                formModel.setAlias("");
                formModel.setServerCertAlias("");
            }
            // The key-manager path saves with showRead false and then finishes, whatever the
            // result code was.
            if (requestCode == 269) {
                confirmAccount("", false);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout flags are set before super.onCreate; initViews makes up for the fullscreen
        // layout by adding the status bar height as a top margin.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        super.onCreate(savedInstanceState);

        portalManager = CryptoUtil.getInstance();
        // -1 marks a new account, and every other value edits that account. An id with no stored
        // account is saved as a new one.
        accountId = getIntent().getIntExtra(USER_ID_KEY, -1);
        accountManager = AccountStore.getInstance();

        // The binding must exist before initViews and loadComponents, which use its views.
        binding = DataBindingUtil.setContentView(this, R.layout.add_new_account);

        initViews();

        // These views must be found before loadComponents, because setAlias and setServerCertAlias
        // update them.
        separatorView = findViewById(R.id.crt_separator);
        serverCertAliasView = findViewById(R.id.serverCertAlias);
        binding.setViewModel(formModel);
        loadComponents();
        // Runs after loadComponents, so only a new account takes the new-account SM2 default.
        if (accountId == -1) {
            formModel.setSm2AuthEnabled(AppConfig.newAccountSm2AuthEnabled);
        }

        // Registered for the "UpdateXSignBroad" action; finish unregisters it unless source is
        // "PortalList".
        xSignReceiver = new UpdateXSignBroad();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateXSignBroad");
        registerReceiver(xSignReceiver, filter);

        Intent intent = getIntent();
        source = intent.getStringExtra("value");
        if (TextUtils.isEmpty(source)) {
            source = "";
        }
        // Opened from the portal list, the screen goes straight to the key manager, using the
        // "url" extra as the gateway.
        if (source.equals("PortalList")) {
            String title = intent.getStringExtra("title");
            String url = intent.getStringExtra("url");
            openKeyManager(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the client alias no longer has a certificate file, the alias is cleared in the store
        // for this id and in the form.
        String alias = formModel.getAlias().trim();
        String filename = AccountStore.getInstance().getCertFileName(alias);
        if (filename == null) {
            AccountStore.getInstance().updateAccountCertAlias(accountId, "");
            formModel.setAlias("");
        }
        String serverCertAlias = formModel.getServerCertAlias().trim();
        String serverFilename = AccountStore.getInstance().getCertFileName(serverCertAlias);
        // Same check for the server alias, keyed by the stored host and port, or "" when no
        // account is loaded.
        if (serverFilename == null) {
            AccountStore.getInstance().updateAccountServerCertAlias(vsiteInfo == null ? "" : vsiteInfo.getHostOnly() + AppConstants.SEPARATOR_COLON + vsiteInfo.getPort(), "");
            formModel.setServerCertAlias("");
        }
    }

    /**
     * 打开证书管理界面
     */
    public void openKeyManager(String gateway) {
        // Unlike selectCertificate, the port is taken from the "port" intent extra rather than
        // from the form, and the user id defaults to 0. The result returns as 269 and triggers a
        // save.
        if (TextUtils.isEmpty(gateway)) {
            Toast.makeText(AddNewAccount.this, getResources().getString(R.string.need_input_ip_address), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(AddNewAccount.this, KeyManagerAct.class);
        intent.putExtra("alias", formModel.getAlias());
        intent.putExtra("serverCrtAlias", formModel.getServerCertAlias());
        intent.putExtra("SITE_IP", gateway);
        intent.putExtra("SITE_PORT", getIntent().getStringExtra("port"));
        intent.putExtra("IS_XSIGN", formModel.isXSignEnabled());
        intent.putExtra("IS_WEB",formModel.isWebAuthEnabled());
        intent.putExtra("IS_WX",formModel.isWxLoginEnabled());
        intent.putExtra("user_id", getIntent().getIntExtra("user_id", 0));
        startActivityForResult(intent, 269);
    }


    /**
     * Created and registered in onCreate.
     */
    private UpdateXSignBroad xSignReceiver;

    /**
     * Can only switch XSign on, and only while SM2 is enabled, so it never turns XSign off.
     */
    public class UpdateXSignBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (formModel.isSm2AuthEnabled()) {
                formModel.setXSignEnabled(true);
            }
        }
    }
}
