/*
 * Each run bumps the counter held on the manager and calls getProducts again with the same
 * callback. Past the limit, it resets the counter and reports error 400 instead.
 */
package com.wa.sdk.google.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAChannelProduct;

import java.util.Map;

/**
 * One poll for the Google products while they are still loading; gives up after 10 polls.
 */
class ProductsPollTask implements Runnable {

    private static final int MAX_POLLS = 10;

    private final GoogleBillingManager manager;
    private final WACallback<Map<String, WAChannelProduct>> callback;

    ProductsPollTask(GoogleBillingManager manager, WACallback<Map<String, WAChannelProduct>> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        // pollCount lives on the manager, so it counts across task instances. Runs 1 to 10 call
        // getProducts, and run 11 fails.
        manager.pollCount++;
        if (manager.pollCount > MAX_POLLS) {
            // Reset before reporting, so a later round of polls starts again from 0.
            manager.pollCount = 0;
            callback.onError(400, "Query google products failed: products not loaded", null, null);
            return;
        }
        manager.getProducts(callback);
    }
}
