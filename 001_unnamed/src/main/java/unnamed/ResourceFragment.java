/*
 * Drives the main resource screen: a tunnel on/off switch with a live status line, an access-mode
 * picker, a data-center picker, a banner and the resource list. Tunnel status arrives as local
 * broadcasts, goes through handleVpnStatus, and lands in ResourceViewModel and its binding. An
 * access-mode choice is stored in selectedAccessModeValue and applied on a worker thread by
 * applyAccessMode. The return code comes back through tunnelHandler, which may restart the tunnel
 * and, via connectedHandler, broadcast a list reload that ResourceListUpdateReceiver handles.
 * onCreateView must run first, because nearly every handler and receiver reaches widgets through
 * viewModel.getBinding(). The static accessors let the inner classes and other code read and write
 * this per-instance state.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.qmui.utils.DialogUtils;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashSet;

import net.zenlevik.isecsp.bean.XBannerDatas;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.GetConnectedTimeUtil;
import net.zenlevik.isecsp.util.SelectDataCenterUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.wg.bean.WgConfigBean;
import net.zenlevik.vpn.ics.ArrayVpnService;

public class ResourceFragment extends Fragment {
    /**
     * One view model per fragment; getBinding() returns null until onCreateView calls setBinding,
     * so every handler and receiver that touches widgets relies on the view having been created.
     */
    private ResourceViewModel viewModel = new ResourceViewModel();
    private LayoutInflater mInflater;
    private ListView accessModeList;
    private TextView accessModeText;
    private TextView wgDataText;
    private AccessModeAdapter adapter;

    /**
     * Access mode currently in effect; starts empty and is replaced by the pending choice once
     * tunnelHandler gets a success code of 0 or 1.
     */
    private String accessModeValue = "";
    /**
     * Description shown in accessModeText; AccessModeItem.select sets it to the description paired
     * with the chosen mode.
     */
    private String accessModeName = "";

    /**
     * Passed to ResourceAdapter; setAccessModeChanged flips its back and confirm button flags
     * together.
     */
    private MainActivity.ViewState accessModeState = new MainActivity.ViewState();
    private ResourceAdapter resourceAdapter;
    private ResourceAdapter.FolderListener resourceStateListener;

    /**
     * Set by the AccessModeAdapter constructor to the number of items built; clickSaveStartSpa
     * applies a change only when this is above 1.
     */
    public int accessModeCount = 0;

    /**
     * Static, so it is shared by every instance; clickSaveStartSpa and applyAccessMode set it to
     * true.
     */
    public static boolean accessModeChanged = false;
    /**
     * Cleared by applyAccessMode; while false, a connect failure in handleVpnStatus updates the
     * status line but shows no dialog.
     */
    private boolean isFragmentActive = true;

    private String logTag = "ResourceFragment";
    private ResourceListUpdateReceiver listUpdateReceiver;
    private BroadcastReceiver statusReceiver;
    private VpnReconnectingReceiver reconnectingReceiver;
    private WgUpdateReceiver wgDataReceiver;

    /**
     * 每隔500ms更新pending view
     */
    public int pendingState = 1;
    /**
     * Self-rescheduling status ticker: each message re-posts itself after 500 ms, but only while
     * MainActivity.sActivityVisible is true. When that is false the loop stops until onResume
     * posts a new message, and onDestroy removes pending ticks.
     */
    public Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!isAdded())
                return;
            if (MainActivity.sActivityVisible) {
                // The reconnecting text wins over the connected-time text whenever either global
                // flag is set; VpnReconnectingReceiver sets resourceListHidden.
                if (AppConfig.resourceListHidden || AppConfig.isReconnecting) {
                    viewModel.getBinding().statusText.setText(getString(R.string.vpn_reconnecting));
                    if (pendingState == 3) {
                        pendingState = 1;
                    }
                    else {
                        pendingState = pendingState + 1;
                    }
                } else {
                    pendingState = 1;
                    if (!isAdded())
                        return;
                    // Guards getConnectedTime, which is handed the activity and would get null
                    // once the fragment is detached.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        viewModel.getBinding().statusText.setText(getString(R.string.online) + GetConnectedTimeUtil.getConnectedTime(getActivity()));
                    }
                }
                // The re-post sits inside the visibility branch, which is what stops the loop
                // while the activity is hidden.
                statusHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    /**
     * Shows or hides the back and confirm buttons together and forwards the same flag to any
     * external folder listener.
     */
    private void setAccessModeChanged(boolean changed) {
        if (changed) {
            accessModeState.showBackButton = true;
            accessModeState.showConfirmButton = true;
        }
        else {
            accessModeState.showBackButton = false;
            accessModeState.showConfirmButton = false;
        }

        if (resourceStateListener != null)
            resourceStateListener.onFolderChanged(changed);
    }

    /**
     * Example: tunnel state 4 gives 7, the reconnecting case; state 0 gives 4, not connected. Any
     * state outside 0 to 4 gives 0, which handleVpnStatus has no case for, so it only clears the
     * error text.
     */
    public static int getTunnelType() {
        int type;
        // Maps the current tunnel state to the status message handled by handleVpnStatus
        switch (ActivityResultHelper.getInstance().getTunnelState()) {
            case 0:
                type = 4;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 7;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

    /**
     * Message codes drive the status UI: 1 is connecting, 3 is disconnecting, 2 is connected, 7 is
     * reconnecting, 4 is not connected and 5 is a connect failure. The switch is disabled during
     * the transitional states 1 and 3 and re-enabled on 2, 4 and the failure path of 5. Code 7
     * leaves it as it was.
     */
    private void handleVpnStatus(int msg, int error) {
        // Clears the error text first, so only a failure (code 5) leaves an error message on
        // screen.
        viewModel.setErrorMessage("");
        switch (msg) {
            case 1:
                viewModel.getBinding().vpnSwitch.setEnabled(false);
                viewModel.getBinding().statusIcon.setBackgroundResource(R.drawable.spinner_img);
                // The icon already shows the spinner drawable here; only the animation, which
                // needs the activity context, is skipped when detached.
                if (!isAdded())
                    return;
                viewModel.getBinding().statusIcon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.spinner_progress));
                viewModel.setStatusMessage(MainActivity.sDesktopConnectingText);
                break;
            case 3:
                viewModel.getBinding().vpnSwitch.setEnabled(false);
                viewModel.getBinding().statusIcon.setBackgroundResource(R.drawable.spinner_img);
                if (!isAdded())
                    return;
                viewModel.getBinding().statusIcon.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.spinner_progress));
                viewModel.setStatusMessage(MainActivity.sDisconnectingText);
                break;
            case 2:
                viewModel.getBinding().vpnSwitch.setChecked(true);
                viewModel.getBinding().vpnSwitch.setEnabled(true);
                viewModel.getBinding().statusIcon.clearAnimation();
                viewModel.getBinding().statusIcon.setBackgroundResource(com.android.qmui.R.drawable.connected);
                viewModel.setStatusMessage(MainActivity.sConnectedText);
                break;
            case 7:
                viewModel.setStatusMessage(MainActivity.sReconnectingText);
                viewModel.getBinding().statusIcon.setBackgroundResource(R.drawable.spinner_img);
                if (!isAdded())
                    return;
                viewModel.getBinding().statusIcon.startAnimation( AnimationUtils.loadAnimation(getActivity(), R.anim.spinner_progress));
                break;
            case 4:
                viewModel.getBinding().vpnSwitch.setChecked(false);
                viewModel.getBinding().vpnSwitch.setEnabled(true);
                viewModel.getBinding().statusIcon.clearAnimation();
                viewModel.getBinding().statusIcon.setBackgroundResource(R.drawable.conn_failed);
                viewModel.setStatusMessage(MainActivity.sNotConnectedText);
                break;
            case 5:
                // Code 5 has two silent exits: a pending switch ack under VPN type 1 is recorded
                // as an active tunnel with a fresh login time, and type 3 is only logged. Neither
                // touches the UI.
                MMLogUtils.i(logTag, "current policy: " + ArpConfig.getInstance().getVpnType());
                if (AppConfig.pendingSwitchAck && ArpConfig.getInstance().getVpnType() == 1) {
                    VpnManager.getInstance().tunnelActive = true;
                    VpnManager.getInstance().setLoginTime(System.currentTimeMillis());
                    // Cleared after one use, so the next failure under type 1 takes the normal
                    // failure path.
                    AppConfig.pendingSwitchAck = false;
                    return;
                } else if ((ArpConfig.getInstance().getVpnType() == 3)){
                    MMLogUtils.i(logTag, "current policy is VPN_TYPE_DD_FIRST");
                    return;
                }

                viewModel.getBinding().vpnSwitch.setChecked(false);
                viewModel.getBinding().vpnSwitch.setEnabled(true);
                viewModel.getBinding().statusIcon.clearAnimation();
                viewModel.getBinding().statusIcon.setBackgroundResource(R.drawable.conn_failed);
                viewModel.setStatusMessage(MainActivity.sConnectFailedText);
                String[] message = VpnManager.getInstance().getErrorMessage(error);
                // getErrorMessage returns an array for the error code; the second element is what
                // the user sees.
                viewModel.setErrorMessage(message[1]);
                MMLogUtils.i(AppConstants.LOG_TAG, "handleVpnStatus, MSG_VPN_CONNECT_FAILED");
                // No dialog once applyAccessMode has cleared isFragmentActive, or when detached;
                // the status line is already updated.
                if (!isAdded() || !isFragmentActive)
                    return;
                MMLogUtils.i(AppConstants.LOG_TAG, "handleVpnStatus, tip failed");
                // Dismissing the dialog ends the session: SPA starts on a new thread, the stop is
                // flagged as user-initiated, the L3 VPN is stopped, reconnect broadcasts are
                // turned off and the host is closed. The cast to MainActivity means the fragment
                // must be hosted by MainActivity.
                DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.l3vpn_error), "", new CommonCallback() {
                    @Override
                    public void result(String result, int errorCode) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                SpaUtil.start();
                            }
                        }.start();

                        VpnManager.getInstance().setLogoutByUser(true);
                        VpnManager.getInstance().stopL3Vpn();
                        VpnManager.getInstance().allowReconnectBroadcast = false;
                        ((MainActivity) getActivity()).quitActivity();
                    }
                });
                break;
        }
    }

    /**
     * Receives the int returned by AccountStore.setAccessMode from the applyAccessMode thread. 0
     * means applied without reconnect, 1 means applied and the tunnel must restart, and -1 and 101
     * to 106 are errors shown as dialogs. Because it uses the no-argument Handler constructor, it
     * runs on the looper of the thread that built the fragment.
     */
    private Handler tunnelHandler = new Handler(){

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Commits the pending choice as current, shows its name and closes the progress
                // dialog opened by applyAccessMode.
                case 0:
                    VpnManager.getInstance().tunnelActive = true;
                    accessModeText.setText(accessModeName);
                    accessModeValue = selectedAccessModeValue;
                    DialogUtil.getInstence().cancelProgressDlg();
                    break;
                case 1:
                    MMLogUtils.i(AppConstants.LOG_TAG, "handleMessage, switch acessmode successed, reconnect vpn , current vpn type : " + AppConfig.vpnType);
                    // When the WireGuard controller may be running it is stopped, with routing
                    // re-enabled first.
                    if (AppConfig.needStopVpn) {
                        VpnParamsPreparer.routingEnabled = true;
                        WireguardVpnController.getInstance().stopVpn();
                    }
                    AppConfig.selectedMode = "";
                    // Replaces the host's DNS sets with empty ones and wipes the static route and
                    // domain state in ArrayVpnService, so the restarted tunnel builds its lists
                    // from scratch.
                    AccountStore.getInstance().updateAccountServerDns(VpnManager.getInstance().getHostName(), new HashSet<>());
                    AccountStore.getInstance().setVpnDns(VpnManager.getInstance().getHostName(), new HashSet<>());
                    ArrayVpnService.localAddress = null;
                    ArrayVpnService.zoneCount = 0;
                    ArrayVpnService.excludeCount = 0;
                    ArrayVpnService.zoneIpList.clear();
                    ArrayVpnService.excludeList.clear();
                    ArrayVpnService.zoneDomainMap.clear();
                    ArrayVpnService.excludeDomainMap.clear();
                    int vpnType = AppConfig.vpnType;
                    // Types other than 1 and 3 restart through ActivityResultHelper under type 3;
                    // types 1 and 3 restart through a socket proxy to the same host and port.
                    if (vpnType != 1 && vpnType != 3) {
                        ArpConfig.getInstance().setVpnType(3);
                        VpnManager.getInstance().stopTunnelOnly();
                        try {
                            // Blocks this handler's thread for 500 ms between stopping and
                            // starting the tunnel.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        ArpConfig.getInstance().setVpnType(3);
                        VpnManager.getInstance().setDisconnectManually(true);

                        // After the pause the fragment may be detached; returning here also skips
                        // the text update and the delayed connectedHandler message.
                        if (!isAdded())
                            return;
                        ActivityResultHelper.getInstance().startVpn(getActivity());
                    }
                    else {
                        VpnManager.getInstance().stopTunnelOnly();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!isAdded())
                            return;
                        // The server type is re-selected on each restart and passed to
                        // startSocketProxy together with the host and port.
                        int serverType = VpnManager.getInstance().selectServerType();
                        MMLogUtils.i(AppConstants.LOG_TAG, "startTunnel, serverType: " + serverType);
                        VpnManager.getInstance().startSocketProxy(VpnManager.getInstance().getHostName(), VpnManager.getInstance().getPort(), serverType);
                    }

                    accessModeText.setText(accessModeName);
                    accessModeValue = selectedAccessModeValue;

                    // The 600 ms delay lets the restarted tunnel come up before the list-reload
                    // broadcast goes out.
                    connectedHandler.sendEmptyMessageDelayed(0,600);
                    break;
                case -1:
                    if (!isAdded())
                        return;
                    DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_UNDEFINE), "", null);
                    break;
                case 101:
                    if (!isAdded())
                        return;
                    DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_NAME_INVALID), "", null);
                    break;
                case 102:
                    if (!isAdded())
                        return;
                    DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_NAME_INVALID), "", null);
                    break;
                case 103:
                    if (!isAdded())
                        return;
                    DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_INVALID_PARAMETER), "", null);
                    break;
                case 104:
                    // If the user cancelled the login, the flag is consumed and no dialog is
                    // shown; the same applies to 105.
                    if (VpnManager.getInstance().cancelLogin) {
                        VpnManager.getInstance().cancelLogin = false;
                    }
                    else {
                        if (!isAdded())
                            return;
                        DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_ACL_CHANGE_FAILED), "", null);
                    }
                    break;
                case 105:
                    if (VpnManager.getInstance().cancelLogin) {
                        VpnManager.getInstance().cancelLogin = false;
                    }
                    else {
                        if (!isAdded())
                            return;
                        DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_NETWORK), "", null);
                    }
                    break;
                case 106:
                    if (!isAdded())
                        return;
                    DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.ERROR_ACM_UNDEFINE), "", null);
                    break;
            }

            // Error codes above 1 throw away the pending choice by restoring the current mode. -1
            // is not above 1, so after that dialog the pending choice is kept.
            if (msg.what > 1) {
                selectedAccessModeValue = accessModeValue;
            }
        }
    };
    /**
     * Fired from tunnelHandler after a reconnect. It posts the connected notification and sends
     * the action that ResourceListUpdateReceiver listens for, so the list reloads, then closes the
     * progress dialog.
     */
    public Handler connectedHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            VpnManager.getInstance().notifyVpnStatus(R.string.vpn_connected_noti, R.string.vpn_connected_noti);
            Intent intent = new Intent("net.zenlevik.isecsp.portal.UpdateResourceListReceiver");
            if (getActivity() != null)
                getActivity().sendBroadcast(intent);
            DialogUtil.getInstence().cancelProgressDlg();
        }
    };
    /**
     * Pending access mode: set by AccessModeItem.select and the AccessModeAdapter constructor, and
     * sent to AccountStore by applyAccessMode. It differs from accessModeValue only until a result
     * is handled.
     */
    private String selectedAccessModeValue;
    /**
     * The synchronized check acts as a single-entry latch: the first callback disables the switch
     * and any callback that finds it disabled returns. The switch stays disabled until
     * handleVpnStatus re-enables it on a final state, except in the needStopVpn branch, which
     * re-enables it at once.
     */
    private ShSwitchView.OnCheckChangeListener switchListener = new ShSwitchView.OnCheckChangeListener() {
        @Override
        public void onCheckChanged(ShSwitchView view, boolean isChecked) {

            // button 是否可用
            synchronized (viewModel.getBinding().vpnSwitch) {
                if (viewModel.getBinding().vpnSwitch.isEnabled()) {
                    viewModel.getBinding().vpnSwitch.setEnabled(false);
                }
                else {
                    return;
                }
            }

            // With needStopVpn set, the first toggle only sets isPendingSwitch and falls through
            // to the plain path. Later toggles with at least one data center start the tunnel, or
            // stop both the tunnel and the WireGuard controller. Example: number 2 and
            // isPendingSwitch false means set it to true and continue to the plain path.
            if (AppConfig.needStopVpn) {
                int numberOfDataCenter = VpnParamsPreparer.getInstance().getState().getWgConfig().getNumber();
                if (numberOfDataCenter > 0 && isPendingSwitch) {
                    if (viewModel.getBinding().vpnSwitch.isChecked()) {
                        ArpConfig.getInstance().setVpnType(2);
                        VpnManager.getInstance().setDisconnectManually(true);
                        ActivityResultHelper.getInstance().startVpn(getActivity());
                        viewModel.getBinding().vpnSwitch.setEnabled(true);
                    } else {
                        ArpConfig.getInstance().setVpnType(3);
                        VpnManager.getInstance().stopTunnelOnly();
                        WireguardVpnController.getInstance().stopVpn();
                        viewModel.getBinding().vpnSwitch.setEnabled(true);
                    }
                    return;
                }
                isPendingSwitch = true;
            }
            // Plain path: on selects type 2, marks the disconnect as manual and starts the VPN;
            // off selects type 3 and stops only the tunnel.
            if (viewModel.getBinding().vpnSwitch.isChecked()) {
                ArpConfig.getInstance().setVpnType(2);
                VpnManager.getInstance().setDisconnectManually(true);
                ActivityResultHelper.getInstance().startVpn(getActivity());
            }
            else {
                ArpConfig.getInstance().setVpnType(3);
                VpnManager.getInstance().stopTunnelOnly();
            }
        }
    };
    /**
     * Set by the switch listener and by outside callers through setPendingSwitch; it selects the
     * data-center branch of switchListener.
     */
    private boolean isPendingSwitch = false;
    /**
     * Static accessors take the fragment explicitly so the inner classes and other code can reach
     * its private state. The setters return the value they assigned.
     */
    public static ResourceViewModel getViewModel(ResourceFragment fragment) {
        return fragment.viewModel;
    }

    public static Handler getTunnelHandler(ResourceFragment fragment) {
        return fragment.tunnelHandler;
    }

    public static void handleTunnelMessage(ResourceFragment fragment, int msg, int error) {
        fragment.handleVpnStatus(msg, error);
    }

    public static boolean setPendingSwitch(ResourceFragment fragment, boolean pendingSwitch) {
        return fragment.isPendingSwitch = pendingSwitch;
    }
    public static boolean getPendingSwitch(ResourceFragment fragment) {
        return fragment.isPendingSwitch;
    }

    public static LayoutInflater getInflater(ResourceFragment fragment) {
        return fragment.mInflater;
    }

    public static TextView getWgDataText(ResourceFragment fragment) {
        return fragment.wgDataText;
    }

    public static void setAccessModeVisible(ResourceFragment fragment, boolean isChangeAccessMode) {
        fragment.setAccessModeChanged(isChangeAccessMode);
    }

    public static AccessModeAdapter getAdapter(ResourceFragment fragment) {
        return fragment.adapter;
    }

    public static ResourceAdapter getResourceAdapter(ResourceFragment fragment) {
        return fragment.resourceAdapter;
    }

    public static String getAccessModeNameOf(ResourceFragment fragment) {
        return fragment.accessModeName;
    }

    public static String setAccessModeNameOf(ResourceFragment fragment, String accessModeName) {
        return fragment.accessModeName = accessModeName;
    }

    public static TextView getAccessModeName(ResourceFragment fragment) {
        return fragment.accessModeText;
    }

    public static String getAccessModeValueOf(ResourceFragment fragment) {
        return fragment.accessModeValue;
    }

    public static String setAccessModeValue(ResourceFragment fragment, String accessModeValue) {
        return fragment.accessModeValue = accessModeValue;
    }

    public static String getSelectedAccessMode(ResourceFragment fragment) {
        return fragment.selectedAccessModeValue;
    }

    public static String setSelectedAccessMode(ResourceFragment fragment, String mode) {
        return fragment.selectedAccessModeValue = mode;
    }

    /**
     * The external listener is added here only if it was set before the adapter existed;
     * setResourceStateListener covers the later case. The internal listener keeps the buttons and
     * the switch area in step with folder navigation.
     */
    private void bindResourceListeners() {
        if (resourceStateListener != null) {
            resourceAdapter.addListener(resourceStateListener);
        }
        resourceAdapter.addListener(new ResourceAdapter.FolderListener() {
            @Override
            public void onFolderChanged(boolean changed) {
                setAccessModeVisible(ResourceFragment.this, changed);
            }

            @Override
            public void onRootFolderChanged(boolean isRootFolder) {
                // At the root folder the switch area is rebuilt from the tunnel state; inside a
                // folder it is hidden and the list gets its top margin.
                if (isRootFolder)
                    refreshTunnelState();
                else
                    getViewModel(ResourceFragment.this).setVpnVisible(false);
                getViewModel(ResourceFragment.this).setListMarginTopVisible(!isRootFolder);
            }
        });
    }

    /**
     * Resets the switch to unchecked and hidden, then shows it only when the VPN status is 2 or 4
     * and the policy is advanced. It then replays the current tunnel state through
     * handleVpnStatus; for example, tunnel state 1 maps to code 1, which disables the switch again
     * and starts the spinner.
     */
    public void refreshTunnelState() {
        viewModel.getBinding().vpnSwitch.setChecked(false);
        viewModel.setVpnVisible(false);
        boolean isTunnelNormal = VpnManager.getInstance().getVpnStatus() == 2
                || VpnManager.getInstance().getVpnStatus() == 4;
        if (isTunnelNormal && ArpConfig.getInstance().isAdvancedPolicy()) {
            viewModel.setVpnVisible(true);
            viewModel.getBinding().vpnSwitch.setEnabled(true);
            handleVpnStatus(getTunnelType(), 0);
        }
    }

    /**
     * Adds the listener at once if the adapter exists; otherwise bindResourceListeners adds it
     * when onCreateView builds the adapter.
     */
    public void setResourceStateListener(ResourceAdapter.FolderListener listener) {
        this.resourceStateListener = listener;
        if (resourceAdapter != null && listener != null) {
            resourceAdapter.addListener(listener);
        }
    }

    /**
     * Applies the pending mode only if it is non-empty, differs from the mode string VpnManager
     * reports, and more than one mode exists. Example: with accessModeCount 1 the else branch runs
     * and just hides the buttons. When SPA is on, startSpa runs before the apply.
     */
    public void clickSaveStartSpa() {
        MMLogUtils.i(AppConstants.LOG_TAG, "Resource fragment, click save startSPA().");
        viewModel.setAccessModeVisible(false);

        if (!TextUtils.isEmpty(selectedAccessModeValue) && !selectedAccessModeValue.equals(VpnManager.getInstance().getAccessModeString()) && accessModeCount > 1) {
            MMLogUtils.i(AppConstants.LOG_TAG, "is start SPA: " + SpaUtil.isStartSpa);
            if (!SpaUtil.isStartSpa) {
                applyAccessMode();
            }
            else {
                MMLogUtils.i(AppConstants.LOG_TAG, "is fragment added: " + isAdded());
                if (!isAdded())
                    return;
                SpaUtil.startSpa(null, null);
                applyAccessMode();
            }
        }
        else {
            MMLogUtils.i(AppConstants.LOG_TAG, "mAccessMode is null.");
            accessModeChanged = true;
            setAccessModeChanged(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the binding must be set before refreshTunnelState, the ResourceAdapter
        // header and the AccessModeAdapter constructor use it, and mInflater must be set before
        // the access-mode list calls getView.
        viewModel.setBinding((ViewBindingBase) DataBindingUtil.inflate(inflater, R.layout.fragment_resource, container, false));
        viewModel.getBinding().setViewModel(viewModel);
        viewModel.getBinding().vpnSwitch.setOnCheckedChangeListener(switchListener);
        // getActivity() is dereferenced without a check, so this expects an attached fragment.
        mInflater = getActivity().getLayoutInflater();
        registerStatusReceiver();
        refreshTunnelState();

        this.resourceAdapter = new ResourceAdapter(getActivity(), accessModeState, viewModel.getBinding().resourceHeader);
        if (resourceAdapter.getCount() == 0) {
            viewModel.setListVisible(false);
        }
        else {
            viewModel.setListVisible(true);
        }
        bindResourceListeners();
        viewModel.getBinding().resourceList.setAdapter(resourceAdapter);

        adapter = new AccessModeAdapter();
        accessModeList = (ListView) viewModel.getBinding().getRoot().findViewById(R.id.accessModeList);
        accessModeText = (TextView) viewModel.getBinding().getRoot().findViewById(R.id.accessModeText);
        wgDataText = (TextView) viewModel.getBinding().getRoot().findViewById(R.id.wgDataText);

        // Shows the description at index 0 first, not the one for the current mode string; when
        // there are no descriptions the text is left as it is.
        if (VpnManager.getInstance().getAccessModeDescriptions().length > 0) {
            accessModeName = VpnManager.getInstance().getAccessModeDescriptions()[0];
            MMLogUtils.i("Array_resource", "mAccessModeText:" + accessModeName);
            accessModeText.setText(accessModeName);
        }
        initBanner();

        // Starting the view under a VPN type other than 2 or 4 starts the VPN straight away.
        if (ArpConfig.getInstance().getVpnType() != 2 && ArpConfig.getInstance().getVpnType() != 4) {
            ActivityResultHelper.getInstance().startVpn(getActivity());
        }

        // 注册资源更新receiver
        if (listUpdateReceiver == null) {
            IntentFilter listFilter = new IntentFilter();
            listFilter.addAction("net.zenlevik.isecsp.portal.UpdateResourceListReceiver");
            listUpdateReceiver = new ResourceListUpdateReceiver();
            getActivity().registerReceiver(listUpdateReceiver, listFilter);
        }
        return viewModel.getBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        // Stops the status ticker and drops the local status receiver together with the fragment.
        statusHandler.removeCallbacksAndMessages(null);
        if (getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() == null)
            return;
        // Fields are nulled after unregistering so onStart's null checks don't unregister them a
        // second time; Android throws IllegalArgumentException for a receiver that is not
        // registered.
        getActivity().unregisterReceiver(reconnectingReceiver);
        getActivity().unregisterReceiver(wgDataReceiver);
        reconnectingReceiver = null;
        wgDataReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MMLogUtils.i(AppConstants.LOG_TAG, "ResourceFragment onResume.");
        // Starts the status ticker after one second; each later tick re-posts itself every 500 ms.
        statusHandler.sendEmptyMessageDelayed(0, 1000);
        DialogUtil.getInstence().cancelProgressDlg();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Drops any receivers still held from an earlier start before new ones are made.
        if (reconnectingReceiver != null)
            getActivity().unregisterReceiver(reconnectingReceiver);
        if (wgDataReceiver != null)
            getActivity().unregisterReceiver(wgDataReceiver);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
        reconnectingReceiver = new VpnReconnectingReceiver();
        IntentFilter intentFilterWg = new IntentFilter();
        intentFilterWg.addAction("net.zenlevik.isecsp.config.VPN_UPDATE_WG_DATA_BROAD_KEY");
        wgDataReceiver = new WgUpdateReceiver();
        if (!isAdded())
            return;
        // These two receivers replace the previous pair on each start and are unregistered in onDestroyView.
        getActivity().registerReceiver(reconnectingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        getActivity().registerReceiver(wgDataReceiver, intentFilterWg);
        if (listUpdateReceiver == null) {
            IntentFilter listFilter = new IntentFilter();
            listFilter.addAction("net.zenlevik.isecsp.portal.UpdateResourceListReceiver");
            listUpdateReceiver = new ResourceListUpdateReceiver();
            getActivity().registerReceiver(listUpdateReceiver, listFilter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // 销毁资源更新receiver
        if (listUpdateReceiver != null) {
            getActivity().unregisterReceiver(listUpdateReceiver);
            listUpdateReceiver = null;
        }
    }

    /**
     * With the picker open the pending choice is dropped and the picker closed; otherwise the
     * resource list is refreshed.
     */
    public void onAccessModeClick() {
        if (viewModel.isAccessModeVisible()) {
            applyAccessModeSelection();
        }
        else {
            resourceAdapter.refresh();
        }
    }

    /**
     * Despite the name, this restores the pending choice to the current mode, so anything picked
     * in the list is dropped and the picker and its buttons are hidden.
     */
    public void applyAccessModeSelection() {
        setAccessModeChanged(false);
        viewModel.setAccessModeVisible(false);
        selectedAccessModeValue = accessModeValue;
    }

    /**
     * Nothing happens when there is no pending mode. Otherwise the progress dialog is shown and
     * setAccessMode runs on a new thread. Its return code is posted to tunnelHandler so that all
     * follow-up UI work runs on the handler's thread.
     */
    public void applyAccessMode() {

        MMLogUtils.i(AppConstants.LOG_TAG, "resource fragment mAccessMode: " + selectedAccessModeValue);
        if (TextUtils.isEmpty(selectedAccessModeValue)) {
            return;
        }
        MMLogUtils.i(AppConstants.LOG_TAG, "resource fragment set accessmode, update view.");

        AppConfig.listVisibleFlag = false;

        // 设置refresh标志位
        accessModeChanged = true;
        // From here on, connect failures in handleVpnStatus show no dialog.
        isFragmentActive = false;
        setAccessModeChanged(false);
        DialogUtil.getInstence().showProgressDlg(getActivity(), "");

        new Thread() {
            @Override
            public void run() {
                super.run();
                MMLogUtils.i(AppConstants.LOG_TAG, "resource fragment set accessmode send handle.");
                //初始化tunnelActive
                VpnManager.getInstance().tunnelActive = false;

                //发送message
                int ret = AccountStore.getInstance().setAccessMode(getSelectedAccessMode(ResourceFragment.this));
                MMLogUtils.i(AppConstants.LOG_TAG, "setAccessMode return" + ret);
                getTunnelHandler(ResourceFragment.this).sendEmptyMessage(ret);
            }
        }.start();

    }

    public MainActivity.ViewState getAccessModeState() {
        return accessModeState;
    }

    /**
     * Loads three local drawables into the banner. The loader treats each model's url as a
     * drawable resource id, so every item view must be an ImageView.
     */
    public void initBanner() {
        viewModel.getBinding().banner.setBannerPlaceholderImg(com.android.qmui.R.drawable.ic_launcher_browser, ImageView.ScaleType.CENTER_CROP);
        ArrayList<XBannerDatas> list=new ArrayList<XBannerDatas>();
        list.add(new XBannerDatas(R.drawable.banner_pic1));
        list.add(new XBannerDatas(R.drawable.banner_pic2));
        list.add(new XBannerDatas(R.drawable.banner_pic3));
        // banner
        viewModel.getBinding().banner.setBannerData(list);
        viewModel.getBinding().banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(final XBanner banner, Object model, View view, int position) {
                ((ImageView) view).setImageResource((Integer) ((XBannerDatas) model).getXBannerUrl());
            }
        });
    }

    /**
     * Replaces any earlier status receiver so only one is registered with the local broadcast
     * manager. A status intent without extras gives message -1, which has no case in
     * handleVpnStatus, so only the error text is cleared.
     */
    public void registerStatusReceiver() {
        if (statusReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if ("ACTION_VPN_STATUS".equals(action)) {
                    handleTunnelMessage(ResourceFragment.this, intent.getIntExtra("VOD_MSG", -1), intent.getIntExtra("VOD_ERROR", 0));
                }
                else if ("ACTION_APPSTORE_DOWNLOAD_CHANGE".equals(action)) {
                    NativeAppRegistry registry = ArpConfig.getInstance().getNativeAppConfig();
                    if (registry != null) {
                        registry.refreshAll();
                    }
                    // After a download change the app registry is refreshed, and the list reloads
                    // one second later.
                    viewModel.getBinding().resourceList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getResourceAdapter(ResourceFragment.this).initData2();
                            getResourceAdapter(ResourceFragment.this).notifyDataSetChanged();
                        }
                    }, 1000);
                }
                else if ("ACTION_PACKAGE_INSTALL_CHANGED".equals(action)) {
                    // Package changes only redraw the rows; the list data is not reloaded.
                    getResourceAdapter(ResourceFragment.this).notifyDataSetChanged();
                }
            }
        };

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_VPN_STATUS");
        intentFilter.addAction("ACTION_APPSTORE_DOWNLOAD_CHANGE");
        intentFilter.addAction("ACTION_PACKAGE_INSTALL_CHANGED");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, intentFilter);
    }

    /**
     * Observable state behind fragment_resource: each setter stores its value and calls
     * notifyPropertyChanged with a numeric property id so bound views update.
     */
    public class ResourceViewModel extends BaseObservable {
        private ViewBindingBase binding;
        private String statusMessage = "";
        private String errorMessage = "";
        private boolean vpnVisible = false;
        private boolean listVisible = false;
        private boolean accessVisible = true;
        private boolean listMarginTopVisible = false;
        private boolean accessModeVisible = false;
        /**
         * Starts at 0, so the first showDataCenterDialog call always passes the two-second check.
         */
        private long lastSwitchTime;

        @Bindable
        public String getErrorMessage() {
            return errorMessage;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            notifyPropertyChanged(32);
        }

        @Bindable
        public String getStatusMessage() {
            return statusMessage;
        }

        public void setStatusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            notifyPropertyChanged(76);
        }

        @Bindable
        public boolean isAccessModeVisible() {
            return accessModeVisible;
        }

        @Bindable
        public boolean isAccessVisible() {
            return accessVisible;
        }

        public void setAccessVisible(boolean accessVisible) {
            this.accessVisible = accessVisible;
            notifyPropertyChanged(1);

        }
        public void setAccessModeVisible(boolean accessModeVisible) {
            this.accessModeVisible = accessModeVisible;
            notifyPropertyChanged(3);
        }
        @Bindable
        public boolean isListVisible() {
            return listVisible;
        }

        public void setListVisible(boolean visible) {
            listVisible = visible;
            notifyPropertyChanged(43);
        }

        @Bindable
        public boolean isListMarginTopVisible() {
            return listMarginTopVisible;
        }

        public void setListMarginTopVisible(boolean listMarginTopVisible) {
            this.listMarginTopVisible = listMarginTopVisible;
            notifyPropertyChanged(42);
        }

        @Bindable
        public boolean isVpnVisible() {
            return vpnVisible;
        }

        public void setVpnVisible(boolean vpnVisible) {
            this.vpnVisible = vpnVisible;
            notifyPropertyChanged(84);
        }
        /**
         * Doubles as a side effect: when there is a config with entries, it also writes the
         * selected entry's description into wgDescText. It returns false for a null config or a
         * count of 0.
         */
        @Bindable
        public boolean isWgAvailable() {
            WgConfigBean wgConfigBeans = VpnParamsPreparer.getInstance().getState().getWgConfig();
            boolean showWgText = false;
            if (wgConfigBeans != null && wgConfigBeans.getNumber() > 0) {
                binding.wgDescText.setText(((WgConfigBean.WgDTO) wgConfigBeans.getWg().get(wgConfigBeans.getSelectPosition())).getWg_desc());
                showWgText = wgConfigBeans.getNumber() > 0;
            }
            return showWgText;
        }
        public ViewBindingBase getBinding() {
            return binding;
        }

        public void setBinding(ViewBindingBase binding) {
            this.binding = binding;
        }

        /**
         * Opens the access-mode picker: shows the back and confirm buttons, marks the list visible
         * and attaches the fragment's adapter.
         */
        public void showAccessModeList() {
            ResourceFragment.setAccessModeVisible(ResourceFragment.this, true);
            setAccessModeVisible(true);
            binding.accessModeListView.setAdapter(getAdapter(ResourceFragment.this));
        }

        public void showDataCenterDialog() {
            // 2s内切换一次服务避免重复操作
            if ((System.currentTimeMillis() - lastSwitchTime) < 2000) {
                MMLogUtils.i(AppConstants.LOG_TAG, "The time interval between the last switch is less than 2 seconds.");
                return;
            }
            lastSwitchTime = System.currentTimeMillis();
            WgConfigBean wgConfigBean = VpnParamsPreparer.getInstance().getState().getWgConfig();
            ArrayList<String> wgConfigList = new ArrayList<>();
            WgConfigBean finalWgConfigBean = wgConfigBean;
            // Lists the description of each of the first getNumber() entries, in order, so the
            // picked index maps straight to an entry in getWg().
            for (int i = 0; i < wgConfigBean.getNumber(); i++) {
                wgConfigList.add(((WgConfigBean.WgDTO) wgConfigBean.getWg().get(i)).getWg_desc());
            }
            MMLogUtils.i(AppConstants.LOG_TAG, "current slected position: " + wgConfigBean.getSelectPosition());
            int selectPosition = wgConfigBean.getSelectPosition();
            SelectDataCenterUtil.showListDialog(wgConfigList, selectPosition, (item, which) -> {
                applySelectedPosition(finalWgConfigBean, item, which);
            }, false);
        }
        /**
         * Picking the already selected entry does nothing. Otherwise the new position is recorded,
         * the tunnel and the WireGuard controller are stopped under type 3, then the VPN is
         * started again under type 2 with a manual-disconnect flag.
         */
        private void applySelectedPosition(WgConfigBean wgConfigBean, String item, int which) {
            if (which == wgConfigBean.getSelectPosition()) {
                return;
            }

            SpaUtil.startSpa(null, null);
            // The restart's onVpnConfigRequest takes the pick from these two.
            VpnParamsPreparer.selectedPosition = which;
            AppConfig.wgSwitchSelected = true;
            MMLogUtils.i(AppConstants.LOG_TAG, "slected position: " + wgConfigBean.getSelectPosition());
            binding.wgDescText.setText(((WgConfigBean.WgDTO) wgConfigBean.getWg().get(which)).getWg_desc());
            VpnParamsPreparer.getInstance().getState().getWgConfig().setSelectPosition(which);
            ArpConfig.getInstance().setVpnType(3);
            VpnManager.getInstance().stopTunnelOnly();
            WireguardVpnController.getInstance().stopVpn();
            viewModel.getBinding().vpnSwitch.setEnabled(true);
            ArpConfig.getInstance().setVpnType(2);
            VpnManager.getInstance().setDisconnectManually(true);
            ActivityResultHelper.getInstance().startVpn(getActivity());
        }


    }

    /**
     * Shows the description of the selected data-center entry in wgDataText each time the update
     * action arrives.
     */
    public class WgUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            WgConfigBean wgConfigBeans = VpnParamsPreparer.getInstance().getState().getWgConfig();
            WgConfigBean.WgDTO wgDTO = (WgConfigBean.WgDTO) wgConfigBeans.getWg().get(VpnParamsPreparer.getInstance().getState().getWgConfig().getSelectPosition());
            getWgDataText(ResourceFragment.this).setText(wgDTO.getWg_desc());

        }
    }

    /**
     * A value of "0" hides the resource list (INVISIBLE keeps its space) and sets
     * resourceListHidden, which statusHandler reads to show reconnecting text. A value of "1"
     * shows the list again; any other value changes nothing.
     */
    public class VpnReconnectingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getStringExtra("value");
            MMLogUtils.i(AppConstants.LOG_TAG, "hide main resource list: " + value);
            if (value.equals("0")) {
                viewModel.getBinding().statusDot.setImageResource(R.drawable.red_dot);
                AppConfig.resourceListHidden = true;
                viewModel.getBinding().resourceList.setVisibility(View.INVISIBLE);
            } else if (value.equals("1")) {
                viewModel.getBinding().statusDot.setImageResource(R.drawable.green_dot);
                AppConfig.resourceListHidden = false;
                viewModel.getBinding().resourceList.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The private constructor means only the fragment creates this receiver. Each broadcast
     * reloads the adapter data 500 ms later on the list view's handler.
     */
    public class ResourceListUpdateReceiver extends BroadcastReceiver {
        private ResourceListUpdateReceiver() {
        }
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // update resource list
            viewModel.getBinding().resourceList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getResourceAdapter(ResourceFragment.this).initData2();
                    getResourceAdapter(ResourceFragment.this).notifyDataSetChanged();
                }
            }, 500);
        }
    }


    /**
     * One row of the access-mode picker. Its value defaults to the first mode name, so building
     * one needs a non-empty name array; the adapter creates items only inside a loop that does not
     * run when the array is empty.
     */
    public class AccessModeItem extends BaseObservable {
        private AccessModeItemBinding binding;
        private String name = "";
        private boolean imgVisible = false;
        private boolean checked = false;
        private String value = VpnManager.getInstance().getAccessModeNames()[0];

        @Bindable
        public String getName() {
            return name;
        }

        public void setName(String mode) {
            this.name = mode;
            notifyPropertyChanged(2);
        }

        public void bind(AccessModeItemBinding binding) {
            this.binding = binding;
            binding.setItem(this);
        }

        @Bindable
        public boolean isImgVisible() {
            return imgVisible;
        }

        public void setImgVisible(boolean visible) {
            this.imgVisible = visible;
            notifyPropertyChanged(35);
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean imgcheckvisi) {
            this.checked = imgcheckvisi;
            notifyPropertyChanged(35);
        }

        /**
         * Makes this row the pending choice and copies in the description at the matching index;
         * if a name appears twice, the last match wins. Notifying the adapter re-runs getView so
         * every row's marks follow the new choice.
         */
        public void select() {
            setSelectedAccessMode(ResourceFragment.this, value);
            // search desc index.
            String[] names = VpnManager.getInstance().getAccessModeNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(value)) {
                    setAccessModeNameOf(ResourceFragment.this, VpnManager.getInstance().getAccessModeDescriptions()[i]);
                }
            }
            getAdapter(ResourceFragment.this).notifyDataSetChanged();
        }

    }

    /**
     * Built from VpnManager's parallel name and description arrays. It seeds both the pending and
     * the current mode from the current mode string, and hides the access area when there are no
     * names.
     */
    public class AccessModeAdapter extends BaseAdapter {
        private ArrayList<AccessModeItem> mList = new ArrayList<>();// 存分类

        public AccessModeAdapter() {
            // 读取种类
            String[] names = VpnManager.getInstance().getAccessModeNames();

            if (names.length ==0) {
                MMLogUtils.i("Array_ResourceTab", "no access mode list");
                getViewModel(ResourceFragment.this).setAccessVisible(false);
            }

            String[] descs = VpnManager.getInstance().getAccessModeDescriptions();
            setSelectedAccessMode(ResourceFragment.this, VpnManager.getInstance().getAccessModeString());
            setAccessModeValue(ResourceFragment.this, getSelectedAccessMode(ResourceFragment.this));
            // Stops at the shorter array, so names and descriptions stay paired by index. Example:
            // 3 names and 2 descriptions give 2 items.
            for (int i = 0, count = names.length > descs.length ? descs.length : names.length; i < count; i++) {
                AccessModeItem accessModeItem = new AccessModeItem();
                accessModeItem.setName(descs[i]);
                accessModeItem.value = names[i];
                mList.add(accessModeItem);
            }
            accessModeCount = mList.size();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions; the list holds no stable ids.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // 复用convertView
            AccessModeItemBinding binding = (AccessModeItemBinding) DataBindingUtil.getBinding(convertView);

            if (binding == null) {
                binding = (AccessModeItemBinding) DataBindingUtil.inflate(getInflater(ResourceFragment.this), R.layout.access_mode_item, viewGroup, false);
            }
            AccessModeItem item = mList.get(i);
            // Rebinding on every call lets recycled rows show whichever item now sits at this
            // position.
            item.bind(binding);
            MMLogUtils.i(AppConstants.LOG_TAG, "current selected accessMode: " + getSelectedAccessMode(ResourceFragment.this));
            MMLogUtils.i(AppConstants.LOG_TAG, "current selected accessMode value: " + item.value);
            // A comma in the selection means several modes are selected. Both sides are wrapped in
            // "," so an item matches only a whole entry: for "a,b" the text is ",a,b,", and item
            // "a" gives ",a,", which matches, while "ab" gives ",ab,", which does not. Only the
            // first entry (startsWith) is marked checked; every listed entry shows its image.
            if (getSelectedAccessMode(ResourceFragment.this).contains(",")) {
                String selectedMode = "," + getSelectedAccessMode(ResourceFragment.this) + ",";
                String itemMode = "," + item.value + ",";
                item.setImgVisible(selectedMode.contains(itemMode));
                item.setChecked(selectedMode.startsWith(itemMode));
            }
            else {
                // With a single selected mode, the image and the checked flag both follow an exact
                // match on the value.
                item.setImgVisible(getSelectedAccessMode(ResourceFragment.this).equals(item.value));
                if (getSelectedAccessMode(ResourceFragment.this).equals(item.value)){
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
            }
            return binding.getRoot();
        }
    }


}
