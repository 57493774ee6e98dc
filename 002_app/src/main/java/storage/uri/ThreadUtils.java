package storage.uri;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    // One thread, so background work runs in the order it was queued.
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "background");
        thread.setDaemon(true);
        return thread;
    });

    public static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
