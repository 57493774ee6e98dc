package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.vpn.ics.ArrayVpnService;

/**
 * The L3 tunnel's client side: asks for the VPN permission, binds ArrayVpnService and starts it
 * with the login session, hands the native configuration and sockets on to it, and keeps the
 * tunnel state (as VpnManager STATUS codes) for the screens.
 */
public class ActivityResultHelper {
    private static final String TAG = "ActivityResultHelper";
    public static final int REQUEST_VPN_PREPARE = 0x5650;
    private static ActivityResultHelper instance;

    private final Context context;
    private IVpnService binder;
    private boolean bound;
    private boolean waitingForPermission;
    private int tunnelState;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (IVpnService) service;
            VpnManager vm = VpnManager.getInstance();
            try {
                binder.start(vm.getHostName(), vm.getPort(), "", "", "", "", vm.getSessionCookie(), "",
                        vm.getDeviceId(), vm.getDeviceModel(), "", "", "", false, false, 3, 0, 0, 0,
                        vm.selectServerType());
            } catch (RemoteException e) {
                MMLogUtils.e(TAG, "start: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    private ActivityResultHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) instance = new ActivityResultHelper(context);
    }

    public static ActivityResultHelper getInstance() {
        return instance;
    }

    /** Asks for the VPN permission if needed, then binds and starts ArrayVpnService. */
    public void startVpn(Activity activity) {
        Intent prepare = VpnService.prepare(activity != null ? activity : context);
        if (prepare != null && activity != null) {
            waitingForPermission = true;
            activity.startActivityForResult(prepare, REQUEST_VPN_PREPARE);
            return;
        }
        waitingForPermission = true;
        handleActivityResult(REQUEST_VPN_PREPARE, prepare == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    }

    /** Returns whether the result was the VPN permission's. */
    public boolean handleActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_VPN_PREPARE || !waitingForPermission) return false;
        waitingForPermission = false;
        if (resultCode != Activity.RESULT_OK) {
            MMLogUtils.i(TAG, "vpn permission refused");
            VpnManager.getInstance().onVpnConnectFailed(40);
            return true;
        }
        if (bound && binder != null) {
            connection.onServiceConnected(null, binder.asBinder());
        } else {
            bound = context.bindService(new Intent(context, ArrayVpnService.class), connection, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    /** Stops waiting for a permission answer that is still open. */
    public void stopMonitor() {
        waitingForPermission = false;
    }

    /** Starts the tunnel of an external app's session (isecsp:// startvpn). */
    public void dispatch(Object unused) {
        VpnManager.getInstance().startVpnWithSession(AppIntentHandler.getInstance().getSession());
    }

    public int establish(String configuration, String host) throws RemoteException {
        return binder == null ? 0 : binder.onVpnConfigRequest(configuration, host);
    }

    public void protect(int fd) {
        if (binder == null) return;
        try {
            binder.protectSockets(new int[]{fd});
        } catch (RemoteException e) {
            MMLogUtils.e(TAG, "protect: " + e.getMessage());
        }
    }

    public String getIpAddress() {
        try {
            return binder == null ? "" : binder.getAssignedIp();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getMode() {
        try {
            return binder != null && binder.isFullTunnel() ? "Full Tunnel" : "Split Tunnel";
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * Takes VpnManager's message codes and keeps the STATUS code its readers expect:
     * 1 connecting, 2 connected, 3 disconnecting, 4/5 (disconnected, failed) 0, 7 (reconnecting) 4.
     * A disconnected or failed tunnel stops the service and unbinds it. The error is not kept.
     */
    public void setTunnelState(int msgCode, int error) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_VPN_STATUS")
                .putExtra("VOD_MSG", msgCode).putExtra("VOD_ERROR", error));
        switch (msgCode) {
            case 1:
            case 2:
            case 3:
                tunnelState = msgCode;
                break;
            case 7:
                tunnelState = 4;
                break;
            case 4:
            case 5:
                tunnelState = 0;
                stopService();
                break;
            default:
                break;
        }
    }

    public int getTunnelState() {
        return tunnelState;
    }

    private void stopService() {
        if (binder != null) {
            try {
                binder.stop();
            } catch (RemoteException e) {
                MMLogUtils.e(TAG, "stop: " + e.getMessage());
            }
        }
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        binder = null;
    }
}
