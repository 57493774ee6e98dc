package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The status listener VpnManager broadcasts to (registerCallback). In-process only: Stub is a
 * local Binder, so RemoteCallbackList can hold it.
 */
public interface VpnServiceCallback extends IInterface {

    void onConnecting() throws RemoteException;

    void onConnected() throws RemoteException;

    void onDisconnecting() throws RemoteException;

    void onDisconnected(int error) throws RemoteException;

    void onConnectFailed(int error) throws RemoteException;

    void onReconnecting() throws RemoteException;

    void onLoginStart() throws RemoteException;

    void onLoginSuccess() throws RemoteException;

    void onLoginFailed(int error) throws RemoteException;

    void onLoginError(int error) throws RemoteException;

    void onVpnStop() throws RemoteException;

    void onVpnStart() throws RemoteException;

    void notifyError(int error) throws RemoteException;

    void notifyStatus(int error) throws RemoteException;

    void onVpnReset() throws RemoteException;

    void onVpnClose() throws RemoteException;

    void onResourceAccess(String function) throws RemoteException;

    void onResourceFetch(String function) throws RemoteException;

    String onVpnChallenge(String function, String func2) throws RemoteException;

    String onVpnLogin(String function) throws RemoteException;

    String onVpnResult(String function, String func) throws RemoteException;

    String onVpnSmx(String function) throws RemoteException;

    int onVpnProtect(int function) throws RemoteException;

    String onVpnVdiAuth() throws RemoteException;

    String onVpnDevReg(String func) throws RemoteException;

    int onVpnConfigRequest(String func) throws RemoteException;

    void onResourceLoad(String func) throws RemoteException;

    int onVpnSSO(String sso) throws RemoteException;

    abstract class Stub extends Binder implements VpnServiceCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
