package app.log;

import timber.log.Timber;

public class Logger {

    public static void warn(String format, Object... args) {
        Timber.w(format, args);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void debug(Throwable t) {
        Timber.d(t);
    }
}
