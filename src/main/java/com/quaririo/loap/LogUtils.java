/*
 * Small app-side logging helpers: debug lines under one tag, and short toasts that can be
 * requested from any thread.
 */
package com.quaririo.loap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
    private static final String TAG = "Loap";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", because Log.d rejects a null message.
        Log.d(TAG, String.valueOf(msg));
    }

    /** Callers may be on any thread (SDK callbacks), so the toast is posted to the main thread. */
    public static void toast(final Context context, final String msg) {
        // The posted runnable keeps the context until the toast has been shown.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
