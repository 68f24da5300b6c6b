/*
 * Static helpers for device, network, memory, package, JSON and permission data. The status and
 * navigation bar heights and the root and emulator flags are computed once in the static
 * initializer from AppInfo.getContext(). That context must therefore exist before this class is
 * first touched. getCommonParams combines the device id, package version, build fields and AppInfo
 * values into the map that ExtendReporter uploads. Most lookups catch exceptions and return an
 * empty string, an empty collection or null instead of throwing.
 */
package com.module.toolbox.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.module.toolbox.bean.WebViewInfo;
import com.module.toolbox.core.AppInfo;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import diff.strazzere.anti.a_2;
import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtils {

    private static int statusBarHeight;
    private static int navigationBarHeight;
    private static boolean rooted;
    private static boolean emulator;

    static {
        // getIdentifier returns 0 when the platform has no such dimen. The fallback is then 25dp
        // converted to pixels.
        int resourceId = AppInfo.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = AppInfo.getContext().getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = ViewUtils.dp2px(25);
        }

        resourceId = AppInfo.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelOffset truncates to whole pixels, while the status bar uses
            // getDimensionPixelSize, which rounds and never yields zero for a nonzero size. The
            // two heights can therefore differ by a pixel in rounding.
            navigationBarHeight = AppInfo.getContext().getResources().getDimensionPixelOffset(resourceId);
        } else {
            navigationBarHeight = ViewUtils.dp2px(5);
        }

        // Throwable is caught so a failing detector cannot break class initialization, which would
        // make every later use of this class fail. If the root check throws, the emulator line
        // never runs and both flags stay false.
        try {
            rooted = new RootBeer(AppInfo.getContext()).isRooted();
            emulator = a_2.a(AppInfo.getContext());
        } catch (Throwable ignored) {
        }
    }

    public static int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static boolean isRooted() {
        return rooted;
    }

    public static boolean isEmulator() {
        return emulator;
    }

    /**
     * The branch depends on Wi-Fi being enabled, not connected. With Wi-Fi on but no connection
     * the Wi-Fi path is still taken.
     */
    public static String getNetworkIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            return getWifiIp(context);
        } else {
            return getLocalIp();
        }
    }

    public static String getWifiIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        int ipAddress = connectionInfo.getIpAddress();
        return intToIp(ipAddress);
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
     * is none or a SocketException occurs.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * These three report the Java heap of this process, not device RAM: free space inside the
     * current heap, the heap currently reserved, and the heap ceiling. Each is formatted as a
     * readable size.
     */
    public static String getFreeMemory(Context context) {
        long free = Runtime.getRuntime().freeMemory();
        return Formatter.formatFileSize(context, free);
    }

    public static String getTotalMemory(Context context) {
        long total = Runtime.getRuntime().totalMemory();
        return Formatter.formatFileSize(context, total);
    }

    public static String getMaxMemory(Context context) {
        long max = Runtime.getRuntime().maxMemory();
        return Formatter.formatFileSize(context, max);
    }

    /**
     * Reads the lowest byte first. For example, 0x0101A8C0 gives 192.168.1.1. The final mask
     * undoes sign extension from the arithmetic shift when the top byte is 128 or more.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Returns "" when READ_PHONE_STATE is missing or the lookup throws. Otherwise it returns the
     * uppercase hex MD5 of the id, and null or empty ids pass through unhashed.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            int result = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (result != PackageManager.PERMISSION_GRANTED) { //检查权限
                return "";
            }
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = md5(deviceId);
            }
        } catch (Exception e) {
        }
        return deviceId;
    }


    /**
     * Produces 32 uppercase hex characters from the 16-byte digest, and null if hashing throws.
     * getBytes uses the platform default charset, so the same text can hash differently under
     * another charset.
     */
    public static final String md5(String text) {
        final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = text.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended when promoted to int, so the mask is required. For
                // byte 0xAB (-85), >>> 4 leaves 0x0FFFFFFA, and & 0xf gives 0xA, so the output is
                // "AB".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * type is a MessageDigest algorithm name such as "SHA-1" or "SHA-256". Only the first signing
     * certificate is hashed. The result looks like "0A:1B:…", or "" if the package or algorithm is
     * not found.
     */
    public static String getSignature(Context context, String type) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance(type);
            byte[] digest = md.digest(cert);
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String appendString = Integer.toHexString(0xFF & digest[i])
                        .toUpperCase(Locale.US);
                // Integer.toHexString drops the leading zero, so byte 0x0A would give "A"; this
                // pads it to "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                if (i != digest.length - 1)
                    hexString.append(":");
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取当前手机接入网络
     * 手机网络类型。包括以下几种类型： 0(NETWORK_TYPE_UNKNOWN)、 1(NETWORK_TYPE_GPRS)、
     * 2(NETWORK_TYPE_EDGE)、 3(NETWORK_TYPE_UMTS)、 4(NETWORK_TYPE_CDMA)、5(NETWORK_TYPE_EVDO_0)、
     * 6(NETWORK_TYPE_EVDO_A)、 7(NETWORK_TYPE_1xRTT)、 8(NETWORK_TYPE_HSDPA)、
     * 9(NETWORK_TYPE_HSUPA)、 10(NETWORK_TYPE_HSPA)、 11(NETWORK_TYPE_IDEN)、
     * 12(NETWORK_TYPE_EVDO_B)、 13(NETWORK_TYPE_LTE)、 14(NETWORK_TYPE_EHRPD)、
     * 15(NETWORK_TYPE_HSPAP)、 16(NETWORK_TYPE_GSM)、 17(NETWORK_TYPE_TD_SCDMA) 18(NETWORK_TYPE_IWLAN)。
     */
    public static String getNetworkType(Context context) {
        // The label means "no network". It is returned when the service is missing or there is no
        // available active network. The label 未知 used below means "unknown".
        String netType = "没有网络";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return netType;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            // Subtypes are grouped into generations. HSPAP, EHRPD and TD_SCDMA are counted as 3G,
            // and IWLAN as 4G. Unlisted subtypes fall through to a name match on the subtype name.
            if (subType == TelephonyManager.NETWORK_TYPE_GSM || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                netType = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_HSPA
                    || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                netType = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                netType = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                netType = "3G";
            }
            else if(subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA){
                netType="3G";
            } else if (subType==TelephonyManager.NETWORK_TYPE_IWLAN){
                netType = "4G";
            }
            else {
                String subTypeName = info.getSubtypeName();
                if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
                        || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    netType = "3G";
                } else {
                    netType = "未知";
                }
            }
        } else {
            netType = "未知";
        }
        return netType;
    }

    public static String getStackTrace(Throwable e) {
        StringBuilder buffer = new StringBuilder();
        // When a cause exists, only the cause's frames are printed and the outer throwable's are
        // discarded. Only one level of cause is followed.
        Throwable cause = e.getCause();
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        if (cause != null) {
            stackTraceElements = cause.getStackTrace();
        }
        if (stackTraceElements != null) {
            for (int i = 0; i < stackTraceElements.length; i++) {
                buffer.append(stackTraceElements[i].toString());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Stack traces of the throwable and all of its causes, one frame per line.
     */
    public static String getFullStackTrace(@Nullable Throwable e) {
        StringBuilder buffer = new StringBuilder();
        // Frames are appended outermost throwable first, with no separator between throwables. A
        // null argument yields "".
        for (; e != null; e = e.getCause()) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            if (stackTraceElements != null) {
                for (StackTraceElement element : stackTraceElements) {
                    buffer.append(element.toString());
                    buffer.append("\n");
                }
            }
        }
        return buffer.toString();
    }

    private static class GsonHolder {
        /**
         * Created on the first getGson call through the holder idiom; Gson instances can be shared
         * across threads.
         */
        private static final Gson gson = new Gson();
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }

    /**
     * Returns "" when serialization throws.
     */
    public static String toJson(Object obj) {
        String json = "";
        try {
            json = getGson().toJson(obj);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Round-trips the object through JSON to get a string-valued field map. If parsing throws, the
     * empty map made up front is returned, because the assignment never happened.
     */
    public static Map<String, String> toMap(Object obj) {
        Map<String, String> table = new HashMap<>();
        try {
            String json = toJson(obj);
            table = getGson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
        }
        return table;
    }


    /**
     * Parses a JSON array into a list of cls. Null or empty json gives an empty list. If parsing
     * throws, file is deleted when it exists and an empty list is returned; file is used for
     * nothing else.
     */
    public static <T> ArrayList<T> readList(File file, String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonParser jsonParser = new JsonParser();
                JsonArray array = jsonParser.parse(json).getAsJsonArray();
                for (JsonElement object : array) {
                    list.add(getGson().fromJson(object, cls));
                }
                return list;
            }
        } catch (Exception e) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return new ArrayList<>();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard contents with plain text.
        clipboard.setText(text);
    }

    /**
     * d_id may be "" or null, as described at getDeviceId. system_version pairs the release name
     * with the API level, for example "9(28)".
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("channel", AppInfo.getChannel());
        map.put("d_id", getDeviceId(AppInfo.getContext()));
        map.put("version", getPackageInfo(AppInfo.getContext()).versionName);
        map.put("project", AppInfo.getProject());
        map.put("sequence_id", AppInfo.getSequenceId());
        map.put("push_id", AppInfo.getPushId());
        map.put("device_type", Build.BRAND + "-" + Build.MODEL);
        map.put("system_version", Build.VERSION.RELEASE + "(" + Build.VERSION.SDK + ")");
        return map;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }


    /**
     * Collects every installed package whose name contains "webview" in any case. An empty list is
     * returned if the query throws.
     */
    public static List<WebViewInfo> getWebViewInfos() {
        List<WebViewInfo> infos = new ArrayList<>();
        try {
            List<PackageInfo> packageInfos = AppInfo.getContext().getPackageManager().getInstalledPackages(0);
            if (packageInfos != null && !packageInfos.isEmpty()) {
                for (PackageInfo packageInfo : packageInfos) {
                    String packageName = packageInfo.packageName;
                    if (packageName.toLowerCase().contains("webview")) {
                        WebViewInfo webViewInfo = new WebViewInfo();
                        webViewInfo.setPackageName(packageName);
                        webViewInfo.setVersionName(packageInfo.versionName);
                        webViewInfo.setVersionCode(packageInfo.versionCode);
                        infos.add(webViewInfo);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return infos;
    }


    /**
     * 检测权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. With no arguments the result is true.
        boolean result = true;
        for (String item : permissions) {
            if (!checkPermission(context, item)) {
                result = false;
                break;
            }
        }
        return result;
    }

    private static boolean checkPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    /**
     * Returns null when the package is not found or the lookup throws, so callers must check for
     * null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ex) {
            info = null;
        }
        return info;
    }

    /**
     * Any failure, including null package info, yields "".
     */
    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(getPackageInfo(context).applicationInfo).toString();
        } catch (Exception ex) {
            return "";
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reflects whether notifications are enabled for this app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
