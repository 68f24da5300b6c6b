/*
 * Runs the library end to end under Robolectric: it fills AppInfo as a host app would, pushes two
 * prioritized requests through a one-dispatcher RequestQueue, runs a task on the shared
 * DefaultThreadPool, prints device facts from DeviceUtils, and sends an extend report. Request
 * results are delivered on the main thread. Each wait loop therefore idles Robolectric's main
 * looper between short latch waits until the expected deliveries have run.
 */
package com.module.toolbox.example;

import android.app.Application;
import android.os.Looper;

import com.module.toolbox.core.AppInfo;
import com.module.toolbox.executor.DefaultThreadPool;
import com.module.toolbox.request.Request;
import com.module.toolbox.request.RequestQueue;
import com.module.toolbox.request.RequestQueues;
import com.module.toolbox.utils.DeviceUtils;
import com.module.toolbox.utils.ExtendReporter;
import com.module.toolbox.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host app's part under Robolectric, then uses the library. Run it as README says, with
 * -Dreport.url pointing at the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The host app's part: its Context, its settings, and a versionName as an installed app has.
        Application app = RuntimeEnvironment.getApplication();
        // The report's "version" field is read from this versionName, as ExtendReporterTest's
        // expected fields show.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        AppInfo.init(app);
        AppInfo.setChannel("example-channel");
        AppInfo.setProject("example-project");
        AppInfo.setSequenceId("seq-1");
        AppInfo.setPushId("push-1");
        // ApiManager reads the base URL once, when its single instance is made, so this must be
        // set before the first report. Retrofit also needs the value to end in "/".
        AppInfo.setBaseUrl(System.getProperty("report.url", "http://127.0.0.1:8099/"));
        LogUtils.setEnabled(true);

        // Two requests waiting on a queue of one dispatcher: once it starts, HIGH is performed first.
        RequestQueue queue = new RequestQueue(1);
        // Counts down once per delivery. PrintedRequest.deliverResult does the counting, so the
        // latch reaches zero only after both results have run on the main thread.
        CountDownLatch delivered = new CountDownLatch(2);
        queue.add(new PrintedRequest("low", Request.Priority.LOW, delivered));
        queue.add(new PrintedRequest("high", Request.Priority.HIGH, delivered));
        // Starting only after both adds lets the dispatcher choose between them by priority; a
        // dispatcher started earlier could take "low" before "high" is added.
        queue.start();
        // Deliveries are posted to the main looper, which Robolectric runs only when idled.
        // Without idle() the latch would never reach zero and this loop would not end.
        while (!delivered.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        queue.stop();

        final CountDownLatch ran = new CountDownLatch(1);
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("pool task ran on " + Thread.currentThread().getName());
                ran.countDown();
            }
        });
        // The result of await is ignored, so after five seconds the run goes on whether or not the
        // task ran.
        ran.await(5, TimeUnit.SECONDS);

        System.out.println("status bar " + DeviceUtils.getStatusBarHeight() + " px, navigation bar "
                + DeviceUtils.getNavigationBarHeight() + " px, rooted " + DeviceUtils.isRooted()
                + ", emulator " + DeviceUtils.isEmulator());
        System.out.println("network " + DeviceUtils.getNetworkType(app) + ", local ip " + DeviceUtils.getLocalIp()
                + ", max memory " + DeviceUtils.getMaxMemory(app));
        System.out.println("common params " + DeviceUtils.getCommonParams());

        // Posts the common params plus extend_type "login" and extend_json {"a":1} as form fields
        // to extend/upload under the base URL.
        ExtendReporter.report("login", "{\"a\":1}");
        System.out.println("extend report sent to " + AppInfo.getBaseUrl());
        // The report goes out on the default queue's dispatcher thread, before a request added after it.
        CountDownLatch sent = new CountDownLatch(1);
        RequestQueues.defaultQueue().add(new PrintedRequest("after report", Request.Priority.LOW, sent));
        // Waiting for this delivery keeps the test running until the report queued ahead of it has
        // been taken.
        while (!sent.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Performs by returning its name. Its priority decides its place in the queue, and each
     * delivery prints whether it ran on the main looper, then counts down the latch it shares with
     * the other requests.
     */
    private static class PrintedRequest extends Request<String> {
        private final String name;
        private final Priority priority;
        private final CountDownLatch delivered;

        PrintedRequest(String name, Priority priority, CountDownLatch delivered) {
            this.name = name;
            this.priority = priority;
            this.delivered = delivered;
        }

        @Override
        public String perform() {
            return name;
        }

        @Override
        protected void deliverResult(String result) {
            System.out.println("delivered " + result + " on main thread: " + (Looper.myLooper() == Looper.getMainLooper()));
            delivered.countDown();
        }

        @Override
        public Priority getPriority() {
            return priority;
        }
    }
}
