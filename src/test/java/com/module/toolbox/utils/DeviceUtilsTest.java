/*
 * Checks each DeviceUtils answer against state set on Robolectric's shadowed system services. That
 * state covers package manager entries, Wi-Fi and connectivity info, telephony, permissions,
 * notifications and the clipboard. It also covers the JSON helpers, the stack-trace formatters and
 * JsonUtils.
 */
package com.module.toolbox.utils;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.module.toolbox.bean.WebViewInfo;
import com.module.toolbox.core.AppInfo;
import com.scottyab.rootbeer.RootBeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh Application, so AppInfo is pointed at it again
        // before every test.
        AppInfo.init(app);
    }

    @Test
    public void barHeightsAndRootCheckComeFromTheDevice() {
        Resources resources = app.getResources();
        int statusBar = resources.getIdentifier("status_bar_height", "dimen", "android");
        int navigationBar = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        assertEquals(resources.getDimensionPixelSize(statusBar), DeviceUtils.getStatusBarHeight());
        // The expected values use two different calls: getDimensionPixelSize rounds and keeps a
        // nonzero size at least 1, while getDimensionPixelOffset truncates. So the two bars are
        // held to different rounding.
        assertEquals(resources.getDimensionPixelOffset(navigationBar), DeviceUtils.getNavigationBarHeight());
        assertEquals(new RootBeer(app).isRooted(), DeviceUtils.isRooted());
    }

    @Test
    public void networkIpIsTheWifiAddressWhileWifiIsOn() throws Exception {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.1.2.3"));
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        wifiManager.setWifiEnabled(true);
        assertEquals("127.1.2.3", DeviceUtils.getNetworkIp(app));
        wifiManager.setWifiEnabled(false);
        // With Wi-Fi off, the network IP falls back to getLocalIp, and that is not a loopback
        // address.
        assertEquals(DeviceUtils.getLocalIp(), DeviceUtils.getNetworkIp(app));
        assertFalse(DeviceUtils.getLocalIp().startsWith("127."));
    }

    @Test
    public void networkTypeForWifiLteAndNoNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, type, subtype, whether it is available, and state.
        // A Wi-Fi type gives "wifi" whatever the subtype.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", DeviceUtils.getNetworkType(app));
        // A mobile network with the LTE subtype is reported as "4G".
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", DeviceUtils.getNetworkType(app));
        // With no active network, the result is the fixed no-network text.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertEquals("没有网络", DeviceUtils.getNetworkType(app));
    }

    @Test
    public void deviceIdIsItsMd5OnlyWithPhoneStatePermission() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123");
        // The device ID is set, but without READ_PHONE_STATE the result is "".
        assertEquals("", DeviceUtils.getDeviceId(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once the permission is granted, the result is the uppercase hex MD5 of "123".
        // ExtendReporterTest expects the same value as d_id.
        assertEquals("202CB962AC59075B964B07152D234B70", DeviceUtils.getDeviceId(app));
    }

    @Test
    public void packageFactsSignatureAndWebViews() {
        // The app's own mutable PackageInfo, so the label and signature read by getAppName and
        // getSignature can be set.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.applicationInfo.nonLocalizedLabel = "Toolbox";
        own.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.android.webview";
        webView.versionName = "120.0";
        webView.versionCode = 120;
        webView.applicationInfo = new ApplicationInfo();
        webView.applicationInfo.packageName = webView.packageName;
        // Installs a second package; getWebViewInfos must return it and only it.
        shadowOf(app.getPackageManager()).installPackage(webView);

        assertEquals(app.getPackageName(), DeviceUtils.getPackageInfo(app).packageName);
        // An unknown package gives null rather than an exception.
        assertNull(DeviceUtils.getPackageInfo(app, "no.such.package"));
        assertEquals("Toolbox", DeviceUtils.getAppName(app));
        // The SHA1 digest of the three signature bytes, written as 20 uppercase hex pairs joined
        // by colons.
        assertEquals("70:37:80:71:98:C2:2A:7D:2B:08:07:37:1D:76:37:79:A8:4F:DF:CF", DeviceUtils.getSignature(app, "SHA1"));
        // An unknown digest name gives "" instead of throwing.
        assertEquals("", DeviceUtils.getSignature(app, "NO-SUCH-DIGEST"));
        List<WebViewInfo> infos = DeviceUtils.getWebViewInfos();
        assertEquals(1, infos.size());
        assertEquals("com.android.webview", infos.get(0).getPackageName());
        assertEquals("120.0", infos.get(0).getVersionName());
        assertEquals(120, infos.get(0).getVersionCode());
    }

    @Test
    public void memoryFiguresAreTheHeapSizes() {
        // Max memory is the heap limit formatted by Formatter.formatFileSize. Total and free
        // memory are only checked to end in a byte unit.
        assertEquals(Formatter.formatFileSize(app, Runtime.getRuntime().maxMemory()), DeviceUtils.getMaxMemory(app));
        assertTrue(DeviceUtils.getTotalMemory(app).endsWith("B"));
        assertTrue(DeviceUtils.getFreeMemory(app).endsWith("B"));
    }

    @Test
    public void permissionsAndNotificationChecks() {
        // Neither permission is granted yet, so the check is false.
        assertFalse(DeviceUtils.hasPermissions(app, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        assertTrue(DeviceUtils.hasPermissions(app, Manifest.permission.INTERNET, Manifest.permission.CAMERA));
        // Robolectric starts with notifications enabled.
        assertTrue(DeviceUtils.isNotificationEnabled(app));
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(DeviceUtils.isNotificationEnabled(app));
    }

    @Test
    public void jsonRoundTrips() throws Exception {
        Map<String, String> map = Collections.singletonMap("k", "v");
        assertEquals("{\"k\":\"v\"}", DeviceUtils.toJson(map));
        // toMap turns an object into a map; a String-to-String map comes back equal.
        assertEquals(map, DeviceUtils.toMap(map));
        assertEquals("{\"k\":\"v\"}", JsonUtils.toJson(map));
        assertEquals(map, JsonUtils.fromJsonToMap("{\"k\":\"v\"}"));
        File file = File.createTempFile("list", ".json");
        // readList parses the given JSON into Item objects by field name, in array order.
        List<Item> items = DeviceUtils.readList(file, "[{\"k\":\"a\"},{\"k\":\"b\"}]", Item.class);
        assertEquals("a", items.get(0).k);
        assertEquals("b", items.get(1).k);
        assertTrue(file.delete());
    }

    @Test
    public void badJsonGivesEmptyResults() throws Exception {
        File file = File.createTempFile("list", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("not a list");
        }
        assertTrue(DeviceUtils.readList(file, "not a list", Item.class).isEmpty());
        // On JSON that is not a list, readList returns an empty list and deletes the file.
        assertFalse(file.exists());
        // A list value cannot become a string entry, so toMap gives an empty map rather than
        // throwing.
        assertTrue(DeviceUtils.toMap(Collections.singletonMap("k", Arrays.asList(1, 2))).isEmpty());
    }

    @Test
    public void stackTraceOfTheCauseAgainstTheFullChain() {
        Throwable root = new Throwable("root");
        root.setStackTrace(new StackTraceElement[]{new StackTraceElement("C", "root", "F.java", 1)});
        Throwable wrapper = new Throwable("wrapper", root);
        wrapper.setStackTrace(new StackTraceElement[]{new StackTraceElement("C", "wrap", "F.java", 2)});
        // getStackTrace prints only the deepest cause's frames, one "class.method(file:line)" per
        // line. getFullStackTrace prints the wrapper's frames, then the cause's.
        assertEquals("C.root(F.java:1)\n", DeviceUtils.getStackTrace(wrapper));
        assertEquals("C.wrap(F.java:2)\nC.root(F.java:1)\n", DeviceUtils.getFullStackTrace(wrapper));
    }

    @Test
    public void copiesTextToTheClipboard() {
        DeviceUtils.copyToClipboard(app, "copied");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Target for readList; its field k is filled from the JSON key "k".
     */
    static class Item {
        String k;
    }
}
