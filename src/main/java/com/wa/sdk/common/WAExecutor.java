/*
 * Keeps one fixed pool of 16 plain threads per process, created lazily by getInstance and shared
 * by every caller. Tasks are queued through addExecTask or submitted directly to the exposed
 * service.
 */
package com.wa.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WAExecutor {

    /**
     * The size of thread pool.
     */
    private static final int THREAD_POOL_SIZE = 16;

    private static WAExecutor mInstance;

    private final ExecutorService mExecutorService;

    private WAExecutor() {
        mExecutorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r);
            }
        });
    }

    public static WAExecutor getInstance() {
        synchronized (WAExecutor.class) {
            // The null check and the creation both run under the class lock, so concurrent first
            // calls build only one pool.
            if (mInstance == null) {
                mInstance = new WAExecutor();
            }
            return mInstance;
        }
    }

    public synchronized void addExecTask(Runnable task) {
        mExecutorService.submit(task);
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }
}
