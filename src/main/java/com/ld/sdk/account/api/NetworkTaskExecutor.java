/*
 * Runs network work off the caller's thread through one lazily created shared instance that owns a
 * cached thread pool. Callers get it from getInstance and pass work to execute, which hands it
 * straight to the pool; the inner queue instead stores each task and starts a pool job that drains
 * it.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.utils.Logger;

import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务单独线程执行
 */

public class NetworkTaskExecutor {
    private static NetworkTaskExecutor instance;
    private ExecutorService executor;
    private SerialTaskQueue taskQueue;
    private Timer timer;


    private class SerialTaskQueue extends ConcurrentLinkedQueue {
        @Override
        public boolean add(Object object) {
            // Any add goes through enqueueTask, so a non-Runnable object fails this cast.
            return enqueueTask((Runnable) object);
        }

        public boolean enqueueTask(final Runnable task) {
            super.add(task);
            Logger.d("网络任务队列的个数--> " + size());
            if (size() >= 1) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                        poll();
                        Logger.d("网络任务队列的个数--> " + size());
                        // Peeks before running and polls after, so an entry stays queued while it
                        // runs; the loop ends when peek returns null.
                        for (; ; ) {
                            Runnable task = (Runnable) peek();
                            if (task == null) break;
                            task.run();
                            poll();
                            Logger.d("网络任务队列的个数--> " + size());
                        }
                    }
                });
            }
            return true;
        }
    }

    private NetworkTaskExecutor() {
        executor = Executors.newCachedThreadPool();
        timer = new Timer();
        taskQueue = new SerialTaskQueue();
    }

    /**
     * synchronized stops concurrent first calls from creating two instances.
     */
    public synchronized static NetworkTaskExecutor getInstance() {
        if (instance == null) {
            instance = new NetworkTaskExecutor();
        }

        return instance;
    }

    public void execute(Runnable runnable) {
        // A null runnable is dropped instead of being passed to the pool.
        if (runnable == null)
            return;
        executor.execute(runnable);
    }
}
