/*
 * Holds the one log tag constant, which carries the SDK version.
 */
package com.wa.sdk.wa;

public final class WASdkLogTag {

    public static final String TAG = "WA_SDK_3.20.0";
}
