/*
 * Lazily builds one process-wide thread pool and hands it out through getInstance. Core and
 * maximum size are both the processor count plus one, so the thread count never grows past the
 * core size. Extra tasks wait in a bounded queue of 64. Once that queue is full and every thread
 * is busy, new tasks are dropped with only a debug log line. Threads come from NamedThreadFactory.
 */
package com.module.toolbox.executor;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadPool extends ThreadPoolExecutor {
    private final static String TAG = "a";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * On a 4-core device this gives 5 threads. Because the maximum equals the core size, the
     * 30-second keep-alive passed in getInstance only matters if core threads are later allowed to
     * time out.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;

    /**
     * Volatile is what makes the double-checked lock in getInstance work: a thread that reads a
     * non-null value also sees the fully constructed pool.
     */
    private static volatile DefaultThreadPool instance;

    private DefaultThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                              TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // The rejection handler only logs. No exception reaches the caller of execute, so a task
        // submitted while the queue is full is lost silently.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        Log.d(TAG, "Task rejected, too many task!");

                    }
                });

    }

    public static DefaultThreadPool getInstance() {
        // The outer check skips locking once the pool exists. The inner check stops two threads
        // that both saw null from each building a pool.
        if (instance == null) {
            synchronized (DefaultThreadPool.class) {
                if (instance==null){
                    instance = new DefaultThreadPool(
                            CORE_POOL_SIZE,
                            MAXIMUM_POOL_SIZE,
                            30L, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(64),
                            new NamedThreadFactory());
                }
            }
        }
        return instance;
    }

}
