/*
 * Points AppInfo's base URL at a MockWebServer and sends one extend report. It then decodes the
 * form body of the request the server records and requires exactly the common params plus the two
 * extend fields. It also checks that the method is POST.
 */
package com.module.toolbox.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.module.toolbox.core.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtendReporterTest {

    @Test
    public void reportPostsCommonParamsWithExtendFields() throws Exception {
        MockWebServer server = new MockWebServer();
        // One empty response, status 200, answers the single report.
        server.enqueue(new MockResponse());
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        // With the permission granted and device ID "123", the d_id field becomes that ID's MD5.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123");
        AppInfo.init(app);
        AppInfo.setChannel("channel");
        AppInfo.setProject("project");
        AppInfo.setSequenceId("sequence");
        AppInfo.setPushId("push");
        // server.url("/") ends in "/", as a Retrofit base URL must.
        AppInfo.setBaseUrl(server.url("/").toString());

        ExtendReporter.report("login", "{\"a\":1}");
        // The report is sent off the test thread, so this waits up to ten seconds. It returns null
        // if nothing arrived, and the body read below then fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        server.shutdown();

        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            // The limit of 2 keeps any "=" inside a value, such as in the JSON, with that value.
            String[] keyValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("platform", "android");
        expected.put("channel", "channel");
        expected.put("d_id", "202CB962AC59075B964B07152D234B70");
        expected.put("version", "2.0");
        expected.put("project", "project");
        expected.put("sequence_id", "sequence");
        expected.put("push_id", "push");
        expected.put("device_type", Build.BRAND + "-" + Build.MODEL);
        expected.put("system_version", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")");
        expected.put("extend_type", "login");
        expected.put("extend_json", "{\"a\":1}");
        assertEquals("POST", request.getMethod());
        // Map equality fails on any missing, changed or extra field.
        assertEquals(expected, fields);
    }
}
