/*
 * Defines a Binder interface for managing client processes of a package per user: Stub is the
 * service-side base class and Stub.Proxy is the client-side caller. Each Proxy method writes the
 * interface descriptor and its arguments into a data Parcel, calls transact with a fixed code, and
 * reads the reply. Stub.onTransact reads the same fields in the same order, calls the matching
 * abstract method and writes the reply. The codes run from 1 to 12 and, like the argument order,
 * must agree on both sides. A nullable ProcessRecord result travels as an int presence flag
 * followed by the record.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fvbox.lib.common.ProcessRecord;

import java.util.List;

public interface IProcessManager extends IInterface {
    /**
     * Sent as transaction 5; the client object crosses as a strong binder reference.
     */
    void attachClient(IBinder client) throws RemoteException;

    /**
     * Sent as transaction 4, with the same layout as attachClient.
     */
    void detachClient(IBinder client) throws RemoteException;

    /**
     * Declared without RemoteException, yet Proxy lets one escape through rethrow, so callers can
     * receive an undeclared checked exception.
     */
    ProcessRecord getRecord(int pid);

    /**
     * Transaction 8; a null list written by the service arrives as null rather than as an empty
     * list.
     */
    List<ProcessRecord> getProcessesByPackage(String packageName, int userId) throws RemoteException;

    /**
     * Transaction 7; the reply is a bare int.
     */
    int getStatus(int pid) throws RemoteException;

    /**
     * Transaction 10, which carries no arguments beyond the descriptor.
     */
    String getCurrentProcess();

    /**
     * Transaction 2; returns null when the service writes a zero presence flag.
     */
    ProcessRecord findProcess(String processName, String packageName, int userId);

    /**
     * Transaction 3; there is no result beyond the exception header.
     */
    void killProcess(String processName, String packageName, int userId);

    /**
     * Transaction 9, keyed by package and user only.
     */
    void stopProcess(String packageName, int userId);

    /**
     * Transaction 1, whose five arguments are written in this order.
     */
    ProcessRecord startProcess(String processName, String packageName, int userId, int vpid, int pid);

    /**
     * Transaction 11, which carries no arguments.
     */
    void stopAll();

    /**
     * Transaction 12, which takes the package name alone.
     */
    void removePackage(String packageName);

    /**
     * A service subclasses this and implements the methods; the binder it hands out dispatches
     * incoming calls into them through onTransact.
     */
    public abstract static class Stub extends Binder implements IProcessManager {
        /**
         * Zero flags make each transact a blocking two-way call that waits for the reply, unlike
         * FLAG_ONEWAY.
         */
        public static final int FLAG_NONE = 0;

        public Stub() {
            // attachInterface records this object under the descriptor, so queryLocalInterface
            // with the same string in this process returns the object itself.
            this.attachInterface(this, "com.fvbox.lib.system.server.IFProcessManagerService");
        }

        /**
         * Client-side implementation wrapping a remote IBinder; each call blocks the calling
         * thread until the service replies.
         */
        public static class Proxy implements IProcessManager {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ProcessRecord startProcess(String processName, String packageName, int userId, int vpid, int pid) {
                try {
                    ProcessRecord result;
                    // Both parcels come from a pool and are recycled in finally even when transact
                    // or a read throws.
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        // The Stub side checks this token with enforceInterface before reading any
                        // argument.
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeString(processName);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        data.writeInt(vpid);
                        data.writeInt(pid);
                        // Code 1 selects startProcess in onTransact; the boolean returned by
                        // transact is not read.
                        boolean _status = this.remote.transact(1, data, reply, FLAG_NONE);
                        // readException rethrows any exception the service wrote in place of a
                        // result, before the result is read.
                        reply.readException();
                        // The service writes 1 and then the record, or 0 for null, so a zero flag
                        // yields null.
                        result = reply.readInt() != 0 ? ProcessRecord.CREATOR.createFromParcel(reply) : null;
                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    // Any Throwable, including RemoteException, is thrown again unchanged even
                    // though this method does not declare it.
                    throw rethrow(t);
                }
            }

            @Override
            public ProcessRecord findProcess(String processName, String packageName, int userId) {
                try {
                    ProcessRecord result;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeString(processName);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        // Code 2 uses the same flag-then-record reply layout as startProcess.
                        boolean _status = this.remote.transact(2, data, reply, FLAG_NONE);
                        reply.readException();
                        result = reply.readInt() != 0 ? ProcessRecord.CREATOR.createFromParcel(reply) : null;
                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void killProcess(String processName, String packageName, int userId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeString(processName);
                        data.writeString(packageName);
                        data.writeInt(userId);
                        // Code 3 returns nothing, so only the exception header is checked.
                        boolean _status = this.remote.transact(3, data, reply, FLAG_NONE);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void detachClient(IBinder client) throws RemoteException {
                // This method declares RemoteException, so it needs no rethrow wrapper and
                // exceptions propagate directly.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                    // writeStrongBinder passes a live reference to the client object; the service
                    // receives it with readStrongBinder.
                    data.writeStrongBinder(client);
                    boolean _status = this.remote.transact(4, data, reply, FLAG_NONE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void attachClient(IBinder client) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                    data.writeStrongBinder(client);
                    // Code 5 is answered by the attachClient case in onTransact.
                    boolean _status = this.remote.transact(5, data, reply, FLAG_NONE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ProcessRecord getRecord(int pid) {
                try {
                    ProcessRecord result;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeInt(pid);
                        // Code 6; a single int pid is the only argument.
                        boolean _status = this.remote.transact(6, data, reply, FLAG_NONE);
                        reply.readException();
                        result = reply.readInt() != 0 ? ProcessRecord.CREATOR.createFromParcel(reply) : null;
                        return result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public int getStatus(int pid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                    data.writeInt(pid);
                    // Code 7; the reply holds a plain int with no presence flag.
                    boolean _status = this.remote.transact(7, data, reply, FLAG_NONE);
                    reply.readException();
                    int _result = reply.readInt();
                    return _result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<ProcessRecord> getProcessesByPackage(String packageName, int userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                    data.writeString(packageName);
                    data.writeInt(userId);
                    boolean _status = this.remote.transact(8, data, reply, FLAG_NONE);
                    reply.readException();
                    // createTypedArrayList reads the count written by writeTypedList and builds
                    // each record through CREATOR.
                    return reply.createTypedArrayList(ProcessRecord.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopProcess(String packageName, int userId) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeString(packageName);
                        data.writeInt(userId);
                        // Code 9 writes the package and user in the order the stub reads them.
                        boolean _status = this.remote.transact(9, data, reply, FLAG_NONE);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public String getCurrentProcess() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        // Code 10 sends only the descriptor; the reply is a single string.
                        boolean _status = this.remote.transact(10, data, reply, FLAG_NONE);
                        reply.readException();
                        String _result = reply.readString();
                        return _result;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void stopAll() {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        // Code 11 sends only the descriptor.
                        boolean _status = this.remote.transact(11, data, reply, FLAG_NONE);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            @Override
            public void removePackage(String packageName) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.fvbox.lib.system.server.IFProcessManagerService");
                        data.writeString(packageName);
                        // Code 12 sends the package name alone.
                        boolean _status = this.remote.transact(12, data, reply, FLAG_NONE);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }

            // Rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased, so the original exception object is thrown as it is;
                // the RuntimeException return type only lets callers write throw rethrow(t) so the
                // compiler sees the method end there.
                throw (T) thrown;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads fields in the order its Proxy method wrote them; reading in any
            // other order would misparse the Parcel.
            switch (code) {
                case 1:
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws a SecurityException on mismatch.
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    ProcessRecord _result = this.startProcess(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // writeNoException comes before the result so the proxy's readException finds
                    // a clean header.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, telling the record it is being
                        // written as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    // The locals declared in case 1 are reused here because the whole switch is
                    // one scope; each case assigns them before use.
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    _arg2 = data.readInt();
                    _result = this.findProcess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    _arg2 = data.readInt();
                    this.killProcess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    // A separate name is needed because _arg0 is already a String in this scope.
                    IBinder _arg0x = data.readStrongBinder();
                    this.detachClient(_arg0x);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0x = data.readStrongBinder();
                    this.attachClient(_arg0x);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    // The int pid gets its own local for the same scoping reason.
                    int _arg0y = data.readInt();
                    _result = this.getRecord(_arg0y);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 7:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0y = data.readInt();
                    int _result1 = this.getStatus(_arg0y);
                    reply.writeNoException();
                    reply.writeInt(_result1);
                    return true;
                case 8:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0 = data.readString();
                    // Here _arg2 holds the userId, the second argument of getProcessesByPackage.
                    _arg2 = data.readInt();
                    List<ProcessRecord> _result2 = this.getProcessesByPackage(_arg0, _arg2);
                    reply.writeNoException();
                    // writeTypedList writes the size, or -1 for a null list, and then each record.
                    reply.writeTypedList(_result2);
                    return true;
                case 9:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0 = data.readString();
                    _arg2 = data.readInt();
                    this.stopProcess(_arg0, _arg2);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    String _result3 = this.getCurrentProcess();
                    reply.writeNoException();
                    reply.writeString(_result3);
                    return true;
                case 11:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    this.stopAll();
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.fvbox.lib.system.server.IFProcessManagerService");
                    _arg0 = data.readString();
                    this.removePackage(_arg0);
                    reply.writeNoException();
                    return true;
                // INTERFACE_TRANSACTION is the framework's descriptor query; replying with the
                // string lets the proxy side's getInterfaceDescriptor work.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.fvbox.lib.system.server.IFProcessManagerService");
                    return true;
            }
            // Codes not matched above go to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so passing it across processes sends this object.
            return this;
        }
    }
}
