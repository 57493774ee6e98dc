/*
 * Defines a Binder IPC interface with one call, notifyEvent. Stub runs in the receiving process:
 * it decodes incoming parcels and dispatches them to notifyEvent. Proxy runs in the calling
 * process: it packs the two strings into a parcel and sends them through the remote IBinder. Both
 * sides rely on the shared descriptor and transaction code, and on writing and reading the strings
 * in the same order.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SystemMonitor extends IInterface {
    void notifyEvent(String type, String msg) throws RemoteException;

    abstract class Stub extends Binder implements SystemMonitor {
        public static final int FLAGS_NONE = 0;
        /**
         * Proxy writes this token and Stub checks it, so both processes must use the identical
         * string.
         */
        private static final String DESCRIPTOR = "com.fvbox.lib.system.server.ISystemMonitor";
        static final int TRANSACTION_notifyEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_notifyEvent: {
                    // enforceInterface checks the token first; the strings are then read as type
                    // and then msg, matching Proxy's write order.
                    data.enforceInterface(DESCRIPTOR);
                    String type = data.readString();
                    String msg = data.readString();
                    this.notifyEvent(type, msg);
                    // Writing no exception lets the caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements SystemMonitor {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyEvent(String type, String msg) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(msg);
                    if (!remote.transact(TRANSACTION_notifyEvent, _data, _reply, FLAGS_NONE)) {
                        int flags = Stub.FLAGS_NONE;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
