package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * One shared background looper for the browser's disk work.
 */
public final class LooperProvider {
    private static HandlerThread thread;

    private LooperProvider() {
    }

    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("BrowserWorker");
            thread.start();
        }
        return thread.getLooper();
    }
}
