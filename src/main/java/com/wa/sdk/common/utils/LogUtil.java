/*
 * Thin layer over android.util.Log. One process-wide debug flag controls the low log levels, and a
 * helper turns a throwable into text.
 */
package com.wa.sdk.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK logger. Debug, verbose and info lines are written only in debug mode; warnings and errors
 * always.
 */
public final class LogUtil {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on every other thread; it
     * stays off until setDebugMode(true) is called.
     */
    private static volatile boolean mDebugMode = false;

    public static void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static void d(String tag, String msg) {
        if (mDebugMode) Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (mDebugMode) Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (mDebugMode) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the cause chain, so the text includes every "Caused by"
        // section.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
