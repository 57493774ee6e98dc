/*
 * Declares a Binder interface for asking a remote service to start or stop watching a process
 * identified by package name, process name and uid. Stub.Proxy is the client side: each call
 * writes an interface token and the three arguments into a pooled Parcel, runs a transaction and
 * then rethrows any exception the remote side wrote into the reply.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IProcessMonitor extends IInterface{

    void watchProcess(String packageName,String processName, int uid) throws RemoteException;

    void unwatchProcess(String packageName, String processName,int uid) throws RemoteException;

    abstract class Stub extends Binder implements IProcessMonitor {

        public static final int NO_FLAGS = 0;

        public static class Proxy implements IProcessMonitor{
            public IBinder remote;

            public Proxy(IBinder binder){
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void watchProcess(String packageName,String processName, int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    // Arguments are written in the order package name, process name, uid, and the
                    // receiving side must read them back in that same order after checking the
                    // token.
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IProcessMonitor");
                    data.writeString(packageName);
                    data.writeString(processName);
                    data.writeInt(uid);
                    // Code 1 selects watchProcess, and flag 0 makes the call block until the reply
                    // arrives.
                    if(!this.remote.transact(1,data,reply,0)){
                        int flags = Stub.NO_FLAGS;
                    }
                    // Rethrows an exception written into the reply by the remote side, if there is
                    // one.
                    reply.readException();
                }finally {
                    // Both Parcels go back to the pool even when the transaction throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unwatchProcess(String packageName, String processName,int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IProcessMonitor");
                    data.writeString(packageName);
                    data.writeString(processName);
                    data.writeInt(uid);
                    // Code 2 selects unwatchProcess; the arguments are marshalled exactly as in
                    // watchProcess.
                    if(!this.remote.transact(2, data, reply, 0)){
                        int flags = Stub.NO_FLAGS;
                    }
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
