package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/** The download-manager client of this package: the resolver and package name downloads go through. */
public class StorageInfo {
    private static StorageInfo instance;
    private final ContentResolver resolver;
    private final String packageName;

    private StorageInfo(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public static synchronized void init(ContentResolver resolver, String packageName) {
        if (instance == null) {
            instance = new StorageInfo(resolver, packageName);
        }
    }

    public static StorageInfo getInstance() {
        return instance;
    }

    /** Drops the client; a later init makes a new one. */
    public void release() {
        synchronized (StorageInfo.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** The largest download allowed over mobile data, or null when none is set. */
    public static Long getVpnId(Context context) {
        try {
            return Settings.Global.getLong(context.getContentResolver(), "download_manager_max_bytes_over_mobile");
        } catch (Settings.SettingNotFoundException e) {
            return null;
        }
    }
}
