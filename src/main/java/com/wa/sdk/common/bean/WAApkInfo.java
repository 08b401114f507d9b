/*
 * Carries the signatures, package name, version code and version name of an APK, and exposes
 * setters only.
 */
package com.wa.sdk.common.bean;

import android.content.pm.Signature;

/**
 * Package data read from an APK file (see WAUtil.getAPKInfo).
 */
public class WAApkInfo {

    private Signature[] signatures;
    private String packageName;
    /**
     * Boxed, so it stays null until set.
     */
    private Integer versionCode;
    private String versionName;

    public void setSignatures(Signature[] signatures) {
        // The array is stored as given, so later changes to it also show here.
        this.signatures = signatures;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
