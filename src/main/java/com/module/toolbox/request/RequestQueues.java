/*
 * Factory for RequestQueue instances that are already started. The default and shared queues each
 * have one dispatcher and use the holder idiom: each is created and started on the first call to
 * its accessor, and class initialization guarantees this happens once. newQueue returns a fresh
 * started queue on every call, which the caller then owns.
 */
package com.module.toolbox.request;

public class RequestQueues {

    private static final class DefaultQueueHolder {
        private static final RequestQueue instance = newQueue();
    }

    private static final class SharedQueueHolder {
        private static final RequestQueue instance = newQueue();
    }

    public static RequestQueue sharedQueue() {
        return SharedQueueHolder.instance;
    }

    public static RequestQueue defaultQueue() {
        return DefaultQueueHolder.instance;
    }

    public static RequestQueue newQueue() {
        RequestQueue requestQueue = new RequestQueue();
        requestQueue.start();
        return requestQueue;
    }

    public static RequestQueue newQueue(int threadPoolSize) {
        RequestQueue requestQueue = new RequestQueue(threadPoolSize);
        requestQueue.start();
        return requestQueue;
    }

}
