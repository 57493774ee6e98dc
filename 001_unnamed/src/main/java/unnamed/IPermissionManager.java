/*
 * Exposes a three-call permission service over Binder IPC, in which a string key and an int look
 * up, check or store an FPermission record. Stub runs on the service side: onTransact reads each
 * transaction code, checks the descriptor token, unpacks the arguments and calls the abstract
 * method a subclass provides. Proxy runs on the client side: it writes the token and arguments
 * into a Parcel, sends it through the remote IBinder and reads the reply. Both sides must write
 * and read fields in the same order. A nullable FPermission travels as an int flag (1 present, 0
 * absent) and, when present, is followed by its body.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fvbox.lib.common.FPermission;

/**
 * Transaction codes are fixed by position: setPermission is 1, checkPermission is 2 and
 * getPermission is 3, in both Stub and Proxy.
 */
public interface IPermissionManager extends IInterface {
    FPermission getPermission(int i, String str) throws RemoteException;
    int checkPermission(int i, String str, String str2) throws RemoteException;
    void setPermission(int i, String str, FPermission fPermission) throws RemoteException;

    abstract class Stub extends Binder implements IPermissionManager {
        public static final int DEFAULT_FLAG = 0;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object back directly
            // to callers in the same process.
            attachInterface(this, "com.fvbox.lib.system.server.pm.IFPermissionManagerService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != Binder.INTERFACE_TRANSACTION) {
                FPermission fPermission = null;
                if (i == 1) {
                    // enforceInterface throws SecurityException unless the request begins with the
                    // same descriptor token that Proxy writes through writeInterfaceToken.
                    parcel.enforceInterface("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    int readInt = parcel.readInt();
                    String readString = parcel.readString();
                    // A zero presence flag leaves fPermission null, so the implementation receives
                    // null rather than an empty record.
                    if (parcel.readInt() != 0) {
                        fPermission = FPermission.CREATOR.createFromParcel(parcel);
                    }
                    setPermission(readInt, readString, fPermission);
                    parcel2.writeNoException();
                    return true;
                } else if (i == 2) {
                    parcel.enforceInterface("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    // Java evaluates arguments left to right, so this reads the int, then the
                    // first string, then the second, matching the order Proxy writes them.
                    int checkPermission = checkPermission(parcel.readInt(), parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(checkPermission);
                    return true;
                } else if (i == 3) {
                    parcel.enforceInterface("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    FPermission permission = getPermission(parcel.readInt(), parcel.readString());
                    parcel2.writeNoException();
                    // A null result is encoded as a single 0, and Proxy.getPermission turns it
                    // back into null; the write flag 1 is
                    // Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                    if (permission != null) {
                        parcel2.writeInt(1);
                        permission.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                } else {
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            }
            // INTERFACE_TRANSACTION is answered with the descriptor alone, with no exception
            // header.
            parcel2.writeString("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
            return true;
        }

        public static class Proxy implements IPermissionManager {
            /**
             * The binder of the service side; every call is forwarded through it.
             */
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setPermission(int i, String str, FPermission fPermission) throws RemoteException {
                // One Parcel holds the request and one the reply; both return to the pool in the
                // finally block, even when transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (fPermission != null) {
                        obtain.writeInt(1);
                        fPermission.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (!remote.transact(1, obtain, obtain2, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    // readException rethrows any exception the service wrote into the reply before
                    // the method returns.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int checkPermission(int i, String str, String str2) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    obtain.writeString(str2);
                    if (!remote.transact(2, obtain, obtain2, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    obtain2.readException();
                    // The int must be read only after readException has consumed the reply header.
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public FPermission getPermission(int i, String str) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    if (!remote.transact(3, obtain, obtain2, 0)) {
                        int defaultFlag = Stub.DEFAULT_FLAG;
                    }
                    obtain2.readException();
                    // This mirrors the presence flag written by Stub, so a 0 gives null and a 1 is
                    // followed by the record.
                    if (obtain2.readInt() != 0) {
                        return FPermission.CREATOR.createFromParcel(obtain2);
                    }
                    return null;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
