package unnamed;

/**
 * Tells a listener about every uncaught exception, then hands it on to the handler that was set
 * before.
 */
public class CrashCallbacks {

    public interface Listener {
        void onCrash(Thread thread, Throwable throwable);
    }

    public static void register(final Listener listener) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            listener.onCrash(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
