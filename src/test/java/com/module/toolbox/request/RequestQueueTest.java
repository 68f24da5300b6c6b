/*
 * Exercises RequestQueue through NamedRequest, which appends each delivered result to the shared
 * list. It covers priority order, delivery on the main thread, stop and restart, and a request
 * whose perform throws. awaitDeliveries drives the main looper, because results are only delivered
 * when it runs.
 */
package com.module.toolbox.request;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with this list empty.
     */
    private final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());

    @Test
    public void defaultQueueDeliversResultOnMainThread() throws Exception {
        // No start() is called, so the default queue is already dispatching.
        RequestQueues.defaultQueue().add(new NamedRequest("result", Request.Priority.NORMAL));
        awaitDeliveries(1);
        assertEquals(Arrays.asList("result"), delivered);
    }

    @Test
    public void highestPriorityFirstThenInOrderAddedAndCanceledSkipped() throws Exception {
        RequestQueue queue = new RequestQueue(1);
        queue.add(new NamedRequest("low", Request.Priority.LOW));
        queue.add(new NamedRequest("normal1", Request.Priority.NORMAL));
        queue.add(new NamedRequest("high", Request.Priority.HIGH));
        // add returns the request it was given, so it can be canceled here, before start. Even at
        // IMMEDIATE priority it is skipped and never delivered.
        queue.add(new NamedRequest("canceled", Request.Priority.IMMEDIATE)).cancel();
        queue.add(new NamedRequest("normal2", Request.Priority.NORMAL));
        queue.start();
        awaitDeliveries(4);
        queue.stop();
        // Traced with one dispatcher: HIGH goes first, the two NORMAL requests follow in the order
        // added, and LOW comes last. The canceled request is absent, which leaves four deliveries.
        assertEquals(Arrays.asList("high", "normal1", "normal2", "low"), delivered);
    }

    @Test
    public void stopEndsDispatchersAndStartReplacesThem() throws Exception {
        RequestQueue queue = RequestQueues.newQueue(1);
        queue.stop();
        // A dispatcher woken by the interrupt and by a new request at once may still take that one.
        Thread.sleep(100);
        // Added after stop, so no dispatcher takes it during the 200 ms wait and nothing is
        // delivered.
        queue.add(new NamedRequest("late", Request.Priority.NORMAL));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delivered.isEmpty());
        // New dispatchers pick up the request that waited on the queue.
        queue.start();
        awaitDeliveries(1);
        queue.stop();
        assertEquals(Arrays.asList("late"), delivered);
    }

    @Test
    public void throwingRequestLeavesDispatcherRunningAndDoneRequestsAreLetGo() throws Exception {
        RequestQueue queue = new RequestQueue(1);
        // HIGH makes it run first. The dispatcher must survive its exception to deliver "after",
        // and the throwing request delivers nothing.
        queue.add(new NamedRequest("throws", Request.Priority.HIGH) {
            @Override
            public String perform() {
                throw new IllegalStateException("perform failed");
            }
        });
        // Holds the finished request only weakly. If the queue still referenced it after delivery
        // and stop, it would survive the GC loop below.
        WeakReference<Request> done = new WeakReference<Request>(
                queue.add(new NamedRequest("after", Request.Priority.NORMAL)));
        queue.start();
        awaitDeliveries(1);
        queue.stop();
        assertEquals(Arrays.asList("after"), delivered);
        for (int i = 0; i < 50 && done.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(done.get());
    }

    /**
     * Gives up silently after 500 rounds of about 10 ms each (roughly five seconds) and leaves the
     * following assertions to fail.
     */
    private void awaitDeliveries(int count) throws InterruptedException {
        for (int i = 0; i < 500 && delivered.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private class NamedRequest extends Request<String> {
        private final String name;
        private final Priority priority;

        NamedRequest(String name, Priority priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public String perform() {
            return name;
        }

        @Override
        protected void deliverResult(String result) {
            // Tags a result delivered off the main thread, so the list comparison fails on it.
            delivered.add(Looper.myLooper() == Looper.getMainLooper() ? result : result + " off the main thread");
        }

        @Override
        public Priority getPriority() {
            return priority;
        }
    }
}
