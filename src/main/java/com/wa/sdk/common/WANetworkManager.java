/*
 * Reports the active network through the system ConnectivityManager, held by a singleton created
 * on first use. initialized must run first; until then getCurrentNetwork answers null.
 */
package com.wa.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers which network is active. Before initialized() there is no answer (null).
 */
public final class WANetworkManager {

    private static WANetworkManager mInstance;

    private ConnectivityManager mConnectivityManager;

    private WANetworkManager() {
    }

    public static synchronized WANetworkManager getInstance() {
        if (null == mInstance) {
            mInstance = new WANetworkManager();
        }
        return mInstance;
    }

    public void initialized(Context context) {
        // The application context is used, so the singleton never holds on to an activity.
        mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public NetworkInfo getCurrentNetwork() {
        // The answer is null both before initialized has run and when no network is active, so a
        // caller cannot tell these two cases apart.
        return null == mConnectivityManager ? null : mConnectivityManager.getActiveNetworkInfo();
    }
}
