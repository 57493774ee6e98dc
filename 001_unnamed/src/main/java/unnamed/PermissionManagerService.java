/*
 * Stores permission overrides for each user and package and answers permission checks from them.
 * Entries are keyed by the user id joined with the package name. They are saved as marshalled
 * Parcel bytes in DeviceStore.storage under a prefixed key and kept in a static in-memory cache.
 * setPermission clears that cache entry and getPermission refills it. checkPermission uses a
 * stored override first and otherwise falls back to the host package's real grant. ServiceProvider
 * returns a local instance in the server process and a binder-backed interface elsewhere,
 * remembering the result in sService.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.fvbox.lib.FCore;
import com.fvbox.lib.abs.ISystemService;
import com.fvbox.lib.common.FPermission;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PermissionManagerService extends IPermissionManager.Stub implements ISystemService {

    @NotNull
    public static final ServiceProvider sProvider = new ServiceProvider();

    @NotNull
    public static final Map<String, FPermission> permissionCache = new ConcurrentHashMap<>();

    @NotNull
    public final PackageManager packageManager;

    public PermissionManagerService() {
        packageManager = FCore.Companion.get().getPackageManager();
    }

    public static final class ServiceProvider {

        @JvmStatic
        @NotNull
        public IPermissionManager getInstance() {
            // The remembered service is reused only while its binder still answers a ping; a dead
            // remote forces a fresh lookup.
            if (sService != null && sService.asBinder().pingBinder()) {
                return sService;
            }
            IPermissionManager invoke = null;
            if (FCore.Companion.isServer()) {
                invoke = new PermissionManagerService();
            } else {
                IBinder service = FCore.Companion.get().getService("permission_manager");
                if (service != null) {
                    // An interface found in this process is used directly; otherwise calls go
                    // through a Proxy over the binder.
                    IInterface queryLocal = service.queryLocalInterface("com.fvbox.lib.system.server.pm.IFPermissionManagerService");
                    if (queryLocal != null && queryLocal instanceof IPermissionManager) {
                        invoke = (IPermissionManager) queryLocal;
                    } else {
                        invoke = new IPermissionManager.Stub.Proxy(service);
                    }
                }
            }
            // When no service was found, null is stored and returned, so the next call looks it up
            // again.
            sService = invoke;
            return invoke;
        }
    }

    @Nullable
    public static IPermissionManager sService;

    /**
     * No start-up work is done; stored data is read lazily by getPermission.
     */
    @Override
    public void systemStarted() {

    }

    @Override
    public void systemReady() {

    }

    /**
     * 查询权限
     *
     * @param taskId 用户id
     * @param pkg    包名
     * @return 权限
     */
    @Override
    @Nullable
    public FPermission getPermission(int taskId, @NotNull String pkg) {
        String key = taskId + pkg;
        // 内存缓存
        FPermission cached = permissionCache.get(key);
        if (cached != null) {
            return cached;
        }
        // 存储查询
        byte[] bytes = DeviceStore.storage.getBytes("_f_permission_" + key, null);
        // A missing entry yields a fresh empty FPermission that is not cached, so each later miss
        // reads storage again.
        if (bytes == null) {
            return new FPermission();
        }
        Parcel obtain = Parcel.obtain();
        try {
            obtain.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end, so it must be rewound to 0 before
            // FPermission reads from it.
            obtain.setDataPosition(0);
            FPermission fPermission = new FPermission(obtain);
            // Only entries that decode successfully go into the cache.
            permissionCache.put(key, fPermission);
            return fPermission;
        } catch (Throwable e) {
            // 此数据已损坏
            DeviceStore.storage.removeValueForKey("_f_permission_" + key);
            return new FPermission();
        } finally {
            // The parcel is recycled on every path, including the corrupted-data path.
            obtain.recycle();
        }
    }

    @Override
    public int checkPermission(int taskId, @Nullable String pkg, @Nullable String permission) {
        // A null package or permission is denied without any lookup.
        if (pkg == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }

        FPermission fPermission = getPermission(taskId, pkg);
        Integer state;
        // Only an override equal to GRANTED or DENIED decides the result. A null or any other
        // value falls through to the host check.
        if (fPermission != null && (state = fPermission.getPermission(permission)) != null) {
            if (state == PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_GRANTED;
            } else if (state == PackageManager.PERMISSION_DENIED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        // The fallback checks the host package, not pkg, so a package with no override gets
        // whatever the host holds.
        return packageManager.checkPermission(permission, FCore.Companion.getHostPkg());
    }

    @Override
    public void setPermission(int taskId, @NotNull String pkg, @Nullable FPermission permission) {
        String key = taskId + pkg;
        // The cache entry is dropped first so the next getPermission reloads from storage; the new
        // object itself is not cached.
        permissionCache.remove(key);
        // A null permission deletes the stored override, after which checkPermission falls back to
        // the host.
        if (permission == null) {
            DeviceStore.storage.removeValueForKey("_f_permission_" + key);
        } else {
            Parcel obtain = Parcel.obtain();
            try {
                permission.writeToParcel(obtain, 0);
                obtain.setDataPosition(0);
                DeviceStore.storage.putBytes("_f_permission_" + key, obtain.marshall());
            } finally {
                obtain.recycle();
            }
        }
    }


}
