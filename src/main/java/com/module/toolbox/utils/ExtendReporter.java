/*
 * Queues a fire-and-forget upload of an extension record on the default RequestQueue. perform runs
 * on that queue's dispatcher thread. It builds the common params plus the two extend fields and
 * calls execute on the upload call there. All failures are swallowed and null is returned, so
 * nothing meaningful is delivered.
 */
package com.module.toolbox.utils;

import com.module.toolbox.api.ApiManager;
import com.module.toolbox.request.Request;
import com.module.toolbox.request.RequestQueues;

import java.util.Map;

public class ExtendReporter {

    /**
     * The lock covers only enqueueing; the uploads themselves run later on the dispatcher thread.
     */
    public synchronized static void report(final String extendType, final String extendJson) {
        RequestQueues.defaultQueue().add(new Request() {
            @Override
            public Object perform() {
                try {
                    Map<String, String> params = DeviceUtils.getCommonParams();
                    params.put("extend_type", extendType);
                    params.put("extend_json", extendJson);
                    ApiManager.getInstance().getApiService().uploadExtend(params).execute();
                } catch (Throwable ignored) {
                }
                return null;
            }
        });
    }

}
