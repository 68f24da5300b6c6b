package com.module.toolbox.request;

import android.support.annotation.NonNull;

/**
 * Ordered by priority, then by queue sequence; compareTo throws ClassCastException for anything
 * that is not a Request.
 */
public abstract class Request<Result> implements Comparable {
    private RequestQueue requestQueue;

    private Integer sequence;
    private final Object lock = new Object();

    private boolean canceled = false;

    @Override
    public int compareTo(@NonNull Object another) {
        return compareByPriority((Request) another);
    }

    public final Request setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public Request setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }

    /**
     * Called by the dispatcher once the request is done with, so its queue lets go of it.
     */
    void finish() {
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    public final int getSequence() {
        if (sequence == null) {
            throw new IllegalStateException("getSequence called before setSequence");
        }
        return sequence;
    }

    /**
     * Both requests need a sequence, which RequestQueue.add sets. Example: HIGH (ordinal 2)
     * against NORMAL (ordinal 1) gives 1 - 2 = -1, so this request sorts first.
     */
    public int compareByPriority(@NonNull Request another) {
        Priority left = this.getPriority();
        Priority right = another.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - another.sequence :
                right.ordinal() - left.ordinal();
    }

    public abstract Result perform();

    protected void deliverResult(Result result) {
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * Guarded by lock so a dispatcher thread sees a flag set from another thread.
     */
    public void cancel() {
        synchronized (lock) {
            canceled = true;
        }
    }

    public boolean isCanceled(){
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * Ranking uses ordinal, so the declaration order is the priority order.
     */
    public enum Priority {
        LOW,
        /**
         * Normal Priority
         */
        NORMAL,
        HIGH,
        IMMEDIATE
    }
}
