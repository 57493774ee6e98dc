package unnamed;

import android.util.Log;

/**
 * A logger bound to one tag.
 */
public final class LogHelper {
    public final String tag;

    private LogHelper(String tag) {
        this.tag = tag;
    }

    public static LogHelper get(String tag) {
        return new LogHelper(tag);
    }

    public void log(int priority, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
