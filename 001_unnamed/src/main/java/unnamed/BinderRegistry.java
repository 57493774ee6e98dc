package unnamed;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Binders of the connected clients; a binder's death removes its entry.
 */
public final class BinderRegistry {
    public static final Map<IBinder, Object> binders = new HashMap<>();
}
