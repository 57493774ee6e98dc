/*
 * Drives VPN login for an Activity. startLogin2 picks the route for an account: login through the
 * app held in weworkPackage, web login, or certificate login through login, which resolves
 * certificate paths and the password before asking the VpnManager singleton to start.
 * VpnManager.certCancelled acts as an in-progress guard: startLogin2 sets it before login and
 * proceeds only while it is false, and onVpnStart, notifyError, notifyStatus or a cancelled
 * password prompt clear it. handleMessage2 turns error codes into dialogs and lets the
 * skipNextError flag silence one report. As a VpnServiceCallback.Stub, the class maps connection
 * events onto per-event hooks, most of them empty.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.util.AppUtils;

public class VpnLoginController extends VpnServiceCallback.Stub {
    public static final String TAG = "Array_VpnController";
    private final String weworkPackage = "com.tencent.wework";
    /**
     * Set by suppressNextError, cleared by login, and consumed by the first handleMessage2 call
     * that sees it.
     */
    private boolean skipNextError = false;
    private AlertDialog dialog;
    private TextView titleView;
    private TextView messageView;
    private CheckBox doNotShowCheckBox;
    private LinearLayout dialogView;
    /**
     * The account of the most recent login; the server-certificate dialog retries with it and may
     * update its verify setting.
     */
    private AccountStore.AccountInfo currentAccount;
    private Activity activity;
    private LayoutInflater inflater;

    public VpnLoginController(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void showServerCertError(String title, String message) {
        // An empty title or message shows nothing; a null title throws NullPointerException at
        // isEmpty.
        if (title.isEmpty() || message.isEmpty())
            return;

        // Skips the dialog while the activity is finishing, so no window is attached to an
        // activity that is going away.
        if (activity.isFinishing()) {
            return;
        }
        dialogView = (LinearLayout) inflater.inflate(R.layout.verify_svr_cert_dlg, null);
        titleView = dialogView.findViewById(R.id.txtSvrCertErrTitle);
        messageView = dialogView.findViewById(R.id.txtSvrCertErr);
        doNotShowCheckBox = dialogView.findViewById(R.id.chkDonotShow);

        titleView.setText(title);
        messageView.setText(message);
        dialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .show();

        // These lookups run after show(), once the dialog has built its content from dialogView.
        View confirmView = dialog.findViewById(R.id.textConfirm);
        View cancelView = dialog.findViewById(R.id.textCancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm retries at once with isBgAuth true, which forces verify to false for
                // this attempt. A ticked checkbox also turns verification off on the account and
                // saves that under its raw URL, so later logins skip it too.
                VpnManager.getInstance().certCancelled = true;
                if (dialog != null)
                    dialog.dismiss();
                login(currentAccount, true);
                if (doNotShowCheckBox.isChecked()) {
                    currentAccount.setVerifyCert(false);
                    AccountStore.getInstance().saveVerifyCert(currentAccount.getRawUrl(), false);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    private void showErrorDialog(String title, String errMessage) {
        if (title.isEmpty() || errMessage.isEmpty())
            return;

        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.getInstence().oneBtnDialog(activity, title, errMessage, activity.getString(R.string.ok), null);
    }

    // Stops the VPN and suppresses the next error dialog.
    public void suppressNextError() {
        VpnManager.getInstance().stopInternalAsync();
        skipNextError = true;
    }

    public void login(final AccountStore.AccountInfo account, boolean isBgAuth) {
        // Clearing the flag here makes sure an error from this new attempt is shown.
        skipNextError = false;

        currentAccount = account;

        CryptoUtil.getInstance().setUserId(account.getUserId());

        String certAlias = account.getCertAlias();
        String svrCertAlias = account.getServerCertAlias();

        final String certPath = CertKeyManager.getCertPath(activity, certAlias);
        final String svrcertPath = CertKeyManager.getCertPath(activity, svrCertAlias);

        VpnManager.getInstance().setAutoStartVpn(account.isAutoStartVpn());
        VpnManager.getInstance().setSyferlockEnabled(account.isEnableSyferlock());
        String password = "";
        // Example: the certificate dialog's confirm calls login(account, true), so verify is false
        // whatever account.isVerifyCert() returns; a normal startLogin2 call passes false and uses
        // the account setting.
        final boolean verify = isBgAuth ? false : account.isVerifyCert();

        // Without a certificate path the password stays "". With a path, a stored password is
        // used; if none is stored, the user is prompted and this method returns, and the VPN
        // starts from the callback instead.
        if (certPath != null) {
            CertKeyManager certKeyManager = CertKeyManager.getInstance();

            password = certKeyManager.getStoredPassword(certAlias);

            if (password == null) {
                certKeyManager.promptPassword(activity, certAlias, new CertKeyManager.PasswordCallback() {
                    @Override
                    public void onPasswordEntered(String password) {
                        if (password != null) {
                            VpnManager.getInstance().startVpnWithCert(account, certPath, svrcertPath, password, verify);
                        } else {
                            // A cancelled prompt clears the guard that startLogin2 set, so the
                            // user can start a new login.
                            VpnManager.getInstance().certCancelled = false;
                        }
                    }
                });
                return;
            }
        }

        MMLogUtils.i(AppConstants.LOG_TAG, "doLogin" + ", " + "ArrayVpn.getInstance().start()");

        VpnManager.getInstance().startVpnWithCert(account, certPath, svrcertPath, password, verify);
    }

    public void handleMessage2(int errorCode) {
        // Only a PortalList activity is checked for being in the foreground; any other activity
        // always goes on to the checks below.
        if (activity instanceof PortalList) {
            if (!((PortalList) activity).isActivityForeground()) {
                return;
            }
        }
        // Cancel state 1 without suppression shows loginErrMsg, trimmed, or a generic error when
        // that message is empty, and ignores errorCode.
        if (!skipNextError && VpnManager.getInstance().getCancelState() == 1) {
            showErrorDialog(activity.getString(R.string.error), TextUtils.isEmpty(VpnManager.getInstance().loginErrMsg)
                    ? activity.getString(R.string.aaa_error) : (VpnManager.getInstance().loginErrMsg.trim()));
            skipNextError = false;
            return;
        }

        if (skipNextError) {
            skipNextError = false;
            return;
        }

        // Codes 41 and 60 end here without any dialog.
        if (41 == errorCode) {
            return;
        }

        if (60 == errorCode) {
            return;
        }

        // Codes 67–72 call getErrorTitleAndMessage and then fall through to the generic dialog, as
        // 66 does after logging. Example: 70 reaches getErrorMessage(70) at the end, while 74
        // opens the certificate dialog instead.
        if (errorCode >= 67 && errorCode <= 72) {
            VpnManager.getInstance().getErrorTitleAndMessage(errorCode);
        } else if (errorCode >= 73 && errorCode <= 78) {
            // Codes 73-78 open the server certificate dialog
            String[] titles = VpnManager.getInstance().getErrorMessage(errorCode);
            showServerCertError(titles[0], titles[1]);
            return;
        } else if (66 == errorCode) {
            MMLogUtils.e(TAG, "Failed to create session in server side.");
        }
        // getErrorMessage must return at least two entries: the title and then the message.
        String[] titles = VpnManager.getInstance().getErrorMessage(errorCode);
        showErrorDialog(titles[0], titles[1]);
    }

    public void startLogin2(AccountStore.AccountInfo account) {
        MMLogUtils.i(AppConstants.LOG_TAG, "startLogin" + ", setCurAccount()");

        // The account is handed to VpnManager before any route is chosen, so every login path sees
        // it.
        VpnManager.getInstance().setCurrentAccount(account);

        if (account.isEnableWxLogin()) {
            // If the app is installed, auto-start is enabled and that login begins; otherwise its
            // detail page is opened and no login is started.
            if (AppUtils.isAppExist(activity, weworkPackage)) {
                VpnManager.getInstance().setAutoStartVpn(true);
                LoginHelper.getInstance().startWeChatLogin(activity, account.getUrl(), account.getPort());
            } else {
                AppUtils.launchAppDetail(activity, weworkPackage);
            }
        } else if (account.isEnableWebAuth()) {
            VpnManager.getInstance().setAutoStartVpn(true);
            LoginHelper.getInstance().startWebLogin(activity, account.getUrl(), account.getPort());
        } else {
            MMLogUtils.i(AppConstants.LOG_TAG, "startLogin" + ", " +
                    "mExecuting: " + VpnManager.getInstance().certCancelled);
            // A second start while certCancelled is still true does nothing until one of the
            // clearing paths resets it.
            if (!VpnManager.getInstance().certCancelled) {
                MMLogUtils.i(AppConstants.LOG_TAG, "startLogin" + ", " + "mExecuting is true.");
                VpnManager.getInstance().certCancelled = true;
                login(account, false);
            }
        }
    }

    // Dispatches statuses 1-4 to their callbacks; any other value reports the last error code, if set.
    public void onVpnStatusChanged(int vpnStatus) {
        try {
            switch (vpnStatus) {
                case 1:
                    onVpnStop();
                    break;
                case 2:
                    onVpnStart();
                    break;
                case 3:
                    onVpnClose();
                    break;
                case 4:
                    onVpnReset();
                    break;
                default:
                    // An error code of 0 means nothing to report. Otherwise hasConnectError
                    // chooses notifyError or notifyStatus, and both clear the guard and the
                    // connect-error state.
                    int code = VpnManager.getInstance().getLastErrorCode();
                    boolean isConnError = VpnManager.getInstance().hasConnectError();
                    if (code != 0) {
                        if (isConnError) {
                            notifyError(code);
                        } else {
                            notifyStatus(code);
                        }
                    }
            }
        } catch (Exception e) {
            // Any exception from a hook is printed and swallowed, so a status change never
            // propagates a failure to the caller.
            e.printStackTrace();
        }
    }


    // VpnManager's status broadcast, handed on to the login and VPN callbacks.
    @Override
    public void onConnecting() throws RemoteException {
        onLoginStart();
    }

    @Override
    public void onConnected() throws RemoteException {
        // The login-success hook runs first, then onVpnStart, which clears certCancelled.
        onLoginSuccess();
        onVpnStart();
    }

    @Override
    public void onConnectFailed(int error) throws RemoteException {
        onLoginError(error);
    }

    @Override
    public void onDisconnecting() throws RemoteException {
        onVpnClose();
    }

    @Override
    public void onDisconnected(int error) throws RemoteException {
        // onLoginFailed runs before onVpnReset; both have empty bodies in this class.
        onLoginFailed(error);
        onVpnReset();
    }

    @Override
    public void onReconnecting() throws RemoteException {
        // Routed through status 4, which dispatches to onVpnReset.
        onVpnStatusChanged(4);
    }

    /**
     * This hook and the other empty ones below do nothing in this class; a subclass must override
     * them to react.
     */
    @Override
    public void onLoginStart() throws RemoteException {
    }

    @Override
    public void onLoginSuccess() throws RemoteException {
    }

    @Override
    public void onLoginFailed(int error) throws RemoteException {
    }

    @Override
    public void onLoginError(int error) throws RemoteException {
    }

    @Override
    public void onVpnStop() throws RemoteException {

    }

    @Override
    public void onVpnStart() throws RemoteException {
        // A started VPN releases the in-progress guard so a later startLogin2 can run.
        VpnManager.getInstance().certCancelled = false;
    }

    @Override
    public void notifyError(int error) throws RemoteException {
        VpnManager.getInstance().certCancelled = false;
        // The connect error is reset so the next status change with no new error does not report
        // it again.
        VpnManager.getInstance().resetConnectError();
    }

    @Override
    public void notifyStatus(int error) throws RemoteException {
        VpnManager.getInstance().certCancelled = false;
        VpnManager.getInstance().resetConnectError();
    }

    @Override
    public void onVpnReset() throws RemoteException {

    }

    @Override
    public void onVpnClose() throws RemoteException {

    }

    @Override
    public void onResourceAccess(String function) throws RemoteException {

    }

    @Override
    public void onResourceFetch(String function) throws RemoteException {

    }

    /**
     * The request-style callbacks from here down answer null or 0.
     */
    @Override
    public String onVpnChallenge(String function, String func2) throws RemoteException {
        return null;
    }

    @Override
    public String onVpnLogin(String function) throws RemoteException {
        return null;
    }

    @Override
    public String onVpnResult(String function, String func) throws RemoteException {
        return null;
    }

    @Override
    public String onVpnSmx(String function) throws RemoteException {
        return null;
    }

    @Override
    public int onVpnProtect(int function) throws RemoteException {
        return 0;
    }

    @Override
    public String onVpnVdiAuth() throws RemoteException {
        return null;
    }

    @Override
    public String onVpnDevReg(String func) throws RemoteException {
        return null;
    }

    @Override
    public int onVpnConfigRequest(String func) throws RemoteException {
        return 0;
    }

    @Override
    public void onResourceLoad(String func) throws RemoteException {

    }

    @Override
    public int onVpnSSO(String sso) throws RemoteException {
        return 0;
    }

}
