/*
 * Handles the intents this activity is started with, and any new ones it receives later. onCreate
 * initialises the application if needed and requires the phone-state permission. It then sets up
 * the device identifiers and calls handleIntent, which onNewIntent also calls. handleIntent gives
 * the intent to the AppIntentHandler singleton and reads back a numeric result code. That code
 * selects an action: log out, stop the tunnel, start the VPN, open the portal list or main screen,
 * load a URL in the in-app web view, or return VPN status to the caller. After handling, the
 * activity finishes itself without an exit animation.
 */
package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.com.infosec.mobile.android.util.Util;
import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.RequestPermissions;
import net.zenlevik.isecsp.util.StringUtils;

import unnamed.AccountStore;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AppIntentHandler;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class IntentHandlerActivity extends Activity {
    private static final String TAG = "Array_IntentHandler";
    public RequestPermissions permissionRequester;
    private AlertDialog permissionDialog;
    private AlertDialog errorDialog;

    /**
     * The requester is built in the constructor so that it already exists when onCreate checks the
     * permission.
     */
    public IntentHandlerActivity() {
        permissionRequester = new RequestPermissions(this);
    }

    private void logout() {
        MMLogUtils.i(TAG, "logout");
        // The user-logout flag is set before the layer-3 VPN is stopped, so it is already in place
        // when the stop happens.
        VpnManager.getInstance().setLogoutByUser(true);
        VpnManager.getInstance().stopL3Vpn();
    }

    /**
     * Shown when the phone-state permission is missing. Both buttons finish the activity, so
     * handleIntent never runs for this intent. The settings button first opens the app's details
     * page.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialogBuilder(IntentHandlerActivity.this)
            .setMessage(R.string.permission_deny_info)
            .setTitle(R.string.permission_deny_dialog)
            .setCancelable(false)
            .setPositiveButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    finish();
                }
            }).setNegativeButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    permissionRequester.startInstalledAppDetailsActivity();
                    dialog.dismiss();
                    finish();
                }
            }).show();
    }

    /**
     * Opens url in the app's own web view activity, named by class. The URL is sent both as the
     * intent data and as the "load_url" extra. REORDER_TO_FRONT and SINGLE_TOP bring an existing
     * instance forward instead of stacking a new one.
     */
    private void openOAuthPage(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setClassName(getApplicationContext().getPackageName(), "net.zenlevik.isecsp.browser.ISecSPWebview");
        intent.putExtra("load_url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        MMLogUtils.i("ArrayBrowser", "start net.zenlevik.isecsp.browser.ISecSPWebview");
        startActivity(intent);
    }

    private void disconnectTunnel() {
        AppIntentHandler.getInstance().login();
    }

    private void connectTunnel() {
        AppIntentHandler.getInstance().startVpn();
    }

    private void openPortalList() {
        Intent intent = new Intent(this, PortalList.class);
        // REORDER_TO_FRONT brings an existing PortalList forward instead of creating another; the
        // main-screen launcher below uses the same flags.
        intent.addFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags (Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags (Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the main screen when the VPN status is 2 or 4, and reports whether it did. Callers use
     * the return value to skip opening their own screen.
     */
    private boolean redirectIfLoggedIn() {
        int vpnStatus = VpnManager.getInstance().getVpnStatus();
        if (2 == vpnStatus
            || 4 == vpnStatus) {
            openMainActivity();
            return true;
        }
        return false;
    }

    private void resetSession() {
        VpnManager.getInstance().stopTunnelOnly();
    }

    public void handleIntent() {
        // The current intent is handed over before the result code is read, and the switch acts on
        // whatever code the handler then reports.
        AppIntentHandler.getInstance().setIntent(this.getIntent());
        int status = AppIntentHandler.getInstance().getResultCode();
        TextHelpers.logInt("handleIntent : status = ", status, TAG);
        // Codes with no case here, such as 6, 8, 9 or 11, take no action, but the activity still
        // finishes below.
        switch (status) {
            case 1:
                // already_connect is a format string, and the VPN host name fills its placeholder.
                String msg = String.format(getString(R.string.already_connect), VpnManager.getInstance().getHostName());
                AppIntentHandler.getInstance().showToast(msg);
                break;
            case 2:
                logout();
                break;
            case 3:
                resetSession();
                break;
            case 4:
                // Case 4: when the UI is shown, the main screen may open. Either way,
                // handleVpnMsg(2) is called, and the result of redirectIfLoggedIn is not used
                // here.
                if (AppIntentHandler.getInstance().isShowUi())
                    redirectIfLoggedIn();
                AppIntentHandler.getInstance().handleVpnMsg(2);
                break;
            case 5:
                // Case 5: the portal list opens only when redirectIfLoggedIn did not already open
                // the main screen.
                if (!redirectIfLoggedIn()) {
                    openPortalList();
                }
                break;
            case 7:
                // Case 7: with the UI shown, disconnectTunnel runs and then the portal list opens.
                // Without the UI, a pending request takes priority over a session, and with
                // neither, disconnectTunnel runs.
                if (AppIntentHandler.getInstance().isShowUi()) {
                    disconnectTunnel();
                    openPortalList();
                    break;
                } else {
                    if (AppIntentHandler.getInstance().getRequest() != null) {
                        // When no account is current, a placeholder AccountInfo for the current
                        // host, with empty strings, is installed. The auto-start and
                        // manual-disconnect flags are then set before the page opens.
                        if (VpnManager.getInstance().getCurrentAccount() == null) {
                            AccountStore.AccountInfo account = new AccountStore.AccountInfo(VpnManager.getInstance().getHostName(),
                                "", "", "", "",
                                "", true, false, false, false, false,
                                false, false, false);
                            VpnManager.getInstance().setCurrentAccount(account);
                            VpnManager.getInstance().setAutoStartVpn(true);
                            VpnManager.getInstance().setDisconnectManually(true);
                        }
                        openOAuthPage("https://" + VpnManager.getInstance().getHostName() + ":" + VpnManager.getInstance().getPort() + "/prx/000/http/localh/"+AppIntentHandler.getInstance().getRequest());
                        break;
                    } else if (AppIntentHandler.getInstance().getSession() != null) {
                        connectTunnel();
                        break;
                    } else {
                        disconnectTunnel();
                    }
                }
                break;
            case 10:
                connectTunnel();
                break;
            case 12:
                AppIntentHandler.getInstance().showMessageRes(R.string.disconnect_wait);
                break;
            case 13: //for call back
                Intent callback_intent = new Intent();
                // Case 13: the result intent carries the VPN status and device id whether or not a
                // callback URL is present.
                callback_intent.putExtra("VPN_STATUS", VpnManager.getInstance().getVpnStatus());
                callback_intent.putExtra("MP_DEVICEID", VpnManager.getInstance().getDeviceId());
                if ((!StringUtils.isEmpty(AppIntentHandler.getInstance().getCallback()))) {
                    String Url = AppIntentHandler.getInstance().getCallback();
                    if ((AppIntentHandler.getInstance().getCallback().indexOf("<status_result>"))>0) {
                        Url = Url.replace("<status_result>", VpnManager.getInstance().getVpnStatus() + "");
                    }
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                    MMLogUtils.i(TAG, "Uri:" + Url);
                    if (Url.startsWith("reliao://")) {
                        //判断APP是否安装
                        if(VpnManager.isAppInstalled(getApplicationContext(), "com.iqiyi.hotchat")){
                            startActivity(it);
                        }
                    } else {
                        startActivity(it);
                    }
                }
                // The result is set after the callback launch and before the finish at the end of
                // handleIntent.
                setResult(RESULT_OK, callback_intent);
                break;
            case 14:
                if (VpnManager.getInstance().getClientInfo() != null) {
                    String temp = VpnManager.getInstance().getClientInfo().getSetCodeUrl();
                    String ssh_setcode = temp.replace("<reliao>", AppIntentHandler.getInstance().getCode());
                    String set_code_url = TextHelpers.newBuilder("https://").append(VpnManager.getInstance().getClientInfo().getSiteDomain()).append(":")
                            .append(VpnManager.getInstance().getClientInfo().getPort()).append(ssh_setcode).toString();
                    TextHelpers.logConcat(" setcode url:", set_code_url, TAG);
                    openOAuthPage(set_code_url);
                } else {
                    MMLogUtils.i(TAG, "There is no HTTP OAUTH method selected!");
                }
                break;
        }
        // Every case ends here, and overridePendingTransition(0,0) turns off the exit animation.
        this.finish();
        this.overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the launch as intent-driven, and initialises the application object when no
        // earlier entry point has done so.
        AppConfig.launchedByIntent = true;
        if (ArrayMobileApp.application == null)
            ArrayMobileApp.initApp(getApplication());
        MMLogUtils.i(TAG, "onCreate");
        // Without READ_PHONE_STATE the intent is not handled at all; the dialog's buttons finish
        // the activity.
        if (!permissionRequester.has_READ_PHONE_STATE()) {
            //Show permission deny dialog
            showPermissionDeniedDialog();
            return;
        }
        // The device identifier, the device id and the syferlock flag are all set up before
        // handleIntent runs.
        AppConfig.deviceIdentifier = Util.getIdentifier(this);
        permissionRequester.createDeviceId();
        VpnManager.getInstance().setSyferlockEnabled(false);
        PortalList.persistSessionAsync(this);
        handleIntent();
    }

    @Override
    public void onDestroy() {
        MMLogUtils.i(TAG, "onDestroy");
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        MMLogUtils.i(TAG, "onNewIntent");
        // The new intent is stored first so that handleIntent's getIntent() sees it rather than
        // the intent that created the activity.
        setIntent(intent);
        handleIntent();
    }
}
