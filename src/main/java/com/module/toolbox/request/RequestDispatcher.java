/*
 * A worker thread that repeatedly takes requests from a shared blocking queue, runs perform on
 * this background-priority thread, and passes the result to a ResponseDelivery. Several
 * dispatchers may share one queue; RequestQueue creates and starts them. Stopping needs both the
 * quit flag and an interrupt, because the flag alone cannot wake a thread blocked in take.
 */
package com.module.toolbox.request;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public class RequestDispatcher extends Thread {

    private final BlockingQueue<Request> queue;
    private ResponseDelivery delivery;

    private volatile boolean quit = false;

    public RequestDispatcher(BlockingQueue<Request> queue, ResponseDelivery responseDelivery) {
        this.queue = queue;
        this.delivery = responseDelivery;
    }

    /**
     * The flag must be set before interrupting. The InterruptedException handler in run returns
     * only when quit is true; any other interrupt is swallowed and the loop goes on.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                processNext();
            } catch (InterruptedException ignored) {
                if (quit) {
                    return;
                }
            } catch (RuntimeException ignored) {
                // A request whose perform throws gets no result; the dispatcher goes on with the next.
            }
        }
    }

    /**
     * take blocks until a request is available. A request cancelled while queued is skipped with
     * no delivery, but it still reaches finish.
     */
    private void processNext() throws InterruptedException {
        Request request = queue.take();
        try {
            if (request.isCanceled()) {
                return;
            }
            Object response = request.perform();
            // The request is marked cancelled after it runs. If the same object is added again,
            // processNext will skip it.
            request.cancel();
            delivery.postResponse(request,response);
        } finally {
            // The finally block runs on skip, success or a throwing perform, so the owning
            // RequestQueue always drops the request from its tracking set.
            request.finish();
        }
    }

}
