/*
 * Holds the version string of the Google SDK module as a constant.
 */
package com.wa.sdk.gg;

public final class GgSdkInfo {

    public static final String SDK_VERSION = "3.20.0";
}
