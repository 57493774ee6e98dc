package unnamed;

import android.app.ActivityManager;
import android.os.IBinder;
import android.util.Log;

/**
 * Reaches the system's service manager and activity manager for the engine classes.
 */
public final class MainThreadRunner {
    private static final MainThreadRunner INSTANCE = new MainThreadRunner();

    public static MainThreadRunner instance() {
        return INSTANCE;
    }

    /** The system's activity manager binder interface. */
    public Object getDefault() {
        return ActivityManager.getService();
    }

    public static ServiceManager serviceManager() {
        return ServiceManager.INSTANCE;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The hidden android.os.ServiceManager. */
    public static final class ServiceManager {
        static final ServiceManager INSTANCE = new ServiceManager();

        public String[] listServices() {
            return android.os.ServiceManager.listServices();
        }

        public IBinder getService(String name) {
            return android.os.ServiceManager.getService(name);
        }
    }
}
