/*
 * Holds the SDK version as a non-final public static string.
 */
package com.wa.sdk.wa;

public final class WASdkVersion {

    /**
     * Read by reflection in HttpTask, so it stays a public static field.
     */
    public static String SDK_VER = "3.20.0";
}
