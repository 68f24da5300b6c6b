/*
 * Owns a priority queue of requests, a fixed array of dispatcher threads that share it, and one
 * delivery that posts to the main looper. add stamps each request with this queue and a rising
 * sequence number before enqueueing. Request ordering therefore falls back to FIFO within the same
 * priority. start must run before any request is processed; the RequestQueues factories do this.
 */
package com.module.toolbox.request;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * Unbounded. It orders requests by Request.compareTo: higher priority first, then lower
     * sequence.
     */
    private final PriorityBlockingQueue<Request> queue = new PriorityBlockingQueue<Request>();

    /**
     * Guarded by its own monitor, because add runs on caller threads while finish runs on
     * dispatcher threads.
     */
    private final Set<Request> currentRequests = new HashSet<Request>();

    private final RequestDispatcher[] dispatchers;

    private final ResponseDelivery delivery;


    public RequestQueue(int threadPoolSize) {
        dispatchers = new RequestDispatcher[threadPoolSize];
        // Results are posted to the main looper, so deliverResult always runs on the UI thread.
        delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    }

    public RequestQueue() {
        this(1);
    }

    public void start() {
        // Stopping first means a second call to start signals the old threads to quit before
        // replacing them, rather than leaving extra threads taking from the same queue.
        stop();

        for (int i = 0; i < dispatchers.length; i++) {
            RequestDispatcher requestDispatcher = new RequestDispatcher(queue, delivery);
            dispatchers[i] = requestDispatcher;
            requestDispatcher.start();
        }
    }

    public void stop() {
        for (RequestDispatcher dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    /**
     * AtomicInteger gives concurrent adds distinct numbers, starting at 1.
     */
    public int nextSequenceNumber() {
        return sequenceGenerator.incrementAndGet();
    }

    public Request add(Request request) {
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // The sequence must be set before queue.add. The priority queue compares on insertion, and
        // compareByPriority unboxes sequence, so a null sequence would throw NullPointerException.
        request.setSequence(nextSequenceNumber());
        queue.add(request);
        return request;
    }

    /**
     * Called from Request.finish once a dispatcher is done with the request.
     */
    void finish(Request request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

}
