/*
 * Holds the log tag used by the Google parts of the SDK, such as WAGGUser.
 */
package com.wa.sdk.gg;

public final class GgConstants {

    public static final String TAG = "WA_GOOGLE_3.20.0";
}
