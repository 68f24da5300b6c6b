package com.module.toolbox.request;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs each response task on the given executor, so deliverResult is called on whatever thread
 * that executor uses.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Executor executor;

    /**
     * Creates a new response delivery interface.
     *
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                // Tasks run in the order they were posted, on the handler's looper thread.
                handler.post(command);
            }
        };
    }

    /**
     * Creates a new response delivery interface.
     *
     * @param executor For running delivery tasks
     */
    public ExecutorDelivery(Executor executor) {
        this.executor = executor;
    }


    @Override
    public void postResponse(Request request, Object response) {
        // One task per response; the request's deliverResult receives the response unchanged.
        executor.execute(new ResponseTask(request, response));
    }


    private class ResponseTask implements Runnable {

        private Request request;
        private Object response;

        public ResponseTask(Request request, Object response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public void run() {
            request.deliverResult(response);
        }
    }
}
