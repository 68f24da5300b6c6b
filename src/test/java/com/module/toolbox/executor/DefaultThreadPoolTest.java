/*
 * Checks the singleton DefaultThreadPool. Its tasks run on threads named "toolbox-pool-N", and its
 * maximum size is the CPU count plus one. Once every core thread is busy and 64 tasks are waiting,
 * a further task is dropped with a log line under tag "a" rather than run.
 */
package com.module.toolbox.executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DefaultThreadPoolTest {

    @Test
    public void runsTasksOnCpuCountPlusOneNamedThreads() throws Exception {
        // Carries the pool thread's name back to the test thread; the latch makes the read wait
        // until the task has run.
        final AtomicReference<String> threadName = new AtomicReference<>();
        final CountDownLatch ran = new CountDownLatch(1);
        DefaultThreadPool pool = DefaultThreadPool.getInstance();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                threadName.set(Thread.currentThread().getName());
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(threadName.get().startsWith("toolbox-pool-"));
        assertEquals(Runtime.getRuntime().availableProcessors() + 1, pool.getMaximumPoolSize());
    }

    @Test
    public void dropsTheTaskPast64WaitingWithALogLine() throws Exception {
        DefaultThreadPool pool = DefaultThreadPool.getInstance();
        final CountDownLatch release = new CountDownLatch(1);
        Runnable blocked = new Runnable() {
            @Override
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            }
        };
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(blocked);
        }
        // Waits until every core thread is running a blocked task, so the next 64 tasks fill the
        // waiting queue instead of starting threads.
        while (pool.getActiveCount() < pool.getCorePoolSize()) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 64; i++) {
            pool.execute(blocked);
        }
        final AtomicBoolean droppedRan = new AtomicBoolean();
        // This is the 65th waiting task, the one expected to be rejected.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                droppedRan.set(true);
            }
        });
        // Frees every blocked task so the shared pool is idle again for later tests. The wait
        // below keeps droppedRan from being read before any queued task could have run.
        release.countDown();
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        assertFalse(droppedRan.get());
        assertEquals("Task rejected, too many task!", ShadowLog.getLogsForTag("a").get(0).msg);
    }
}
