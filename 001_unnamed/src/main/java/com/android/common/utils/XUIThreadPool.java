package com.android.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor.
 */
public class XUIThreadPool {
    private static final XUIThreadPool INSTANCE = new XUIThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static XUIThreadPool getInstance() {
        return INSTANCE;
    }

    public void executeRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
