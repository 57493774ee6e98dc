package net.zenlevik.isecsp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background pool; initThreadPool(0) gives the default size.
 */
public class ThreadPool {

    private static final int DEFAULT_SIZE = 5;
    private static ExecutorService executor;

    public static synchronized void initThreadPool(int size) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(size > 0 ? size : DEFAULT_SIZE);
        }
    }

    public static void go(Runnable runnable) {
        initThreadPool(0);
        executor.execute(runnable);
    }
}
