package com.module.toolbox.core;

import android.content.Context;

/**
 * What the host app hands the library once at start: its application Context and its settings.
 * A value not handed in yet reads as "".
 */
public class AppInfo {
    private static Context context;
    private static String channel;
    private static String project;
    private static String sequenceId;
    private static String pushId;
    private static String baseUrl;

    public static void init(Context context) {
        AppInfo.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel == null ? "" : channel;
    }

    public static void setChannel(String channel) {
        AppInfo.channel = channel;
    }

    public static String getProject() {
        return project == null ? "" : project;
    }

    public static void setProject(String project) {
        AppInfo.project = project;
    }

    public static String getSequenceId() {
        return sequenceId == null ? "" : sequenceId;
    }

    public static void setSequenceId(String sequenceId) {
        AppInfo.sequenceId = sequenceId;
    }

    public static String getPushId() {
        return pushId == null ? "" : pushId;
    }

    public static void setPushId(String pushId) {
        AppInfo.pushId = pushId;
    }

    /**
     * The report server's base URL, ending in "/", such as "http://127.0.0.1:8099/".
     */
    public static String getBaseUrl() {
        return baseUrl == null ? "" : baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        AppInfo.baseUrl = baseUrl;
    }
}
