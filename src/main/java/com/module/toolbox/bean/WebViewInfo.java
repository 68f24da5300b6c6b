/*
 * One WebView package as DeviceUtils.getWebViewInfos reports it, with its package name,
 * versionName and versionCode. Unset fields stay null, or 0 for the version code.
 */
package com.module.toolbox.bean;

public class WebViewInfo {
    private String packageName;
    private String versionName;
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
