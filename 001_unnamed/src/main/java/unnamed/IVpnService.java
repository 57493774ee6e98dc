package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** What ArrayVpnService offers its binder client (ActivityResultHelper); in-process only. */
public interface IVpnService extends IInterface {

    int start(String host, int port, String alias, String method, String user, String pass, String session,
              String validcode, String devid, String devname, String certpath, String servercertpath,
              String certpass, boolean udp, boolean encrypt, int disp, int reconn_count, int reconn_max_time,
              int mtu, int serverType) throws RemoteException;

    void protectSockets(int[] tunnel) throws RemoteException;

    String getConfiguration() throws RemoteException;

    String getAssignedIp() throws RemoteException;

    int onVpnConfigRequest(String configuration, String host) throws RemoteException;

    void stop() throws RemoteException;

    boolean isFullTunnel() throws RemoteException;

    abstract class IVpnServiceStub extends Binder implements IVpnService {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
