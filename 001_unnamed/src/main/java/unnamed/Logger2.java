package unnamed;

import android.util.Log;

/**
 * XLog's own internal log, for messages about XLog itself.
 */
public class Logger2 {
    public static final Logger2 instance = new Logger2();

    public void log(String msg) {
        Log.i("XLog", msg);
    }
}
