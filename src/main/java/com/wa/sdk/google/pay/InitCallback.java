/*
 * Thin adapter between the billing connection result and the caller: each of the three outcomes is
 * forwarded with the same code, message, result and throwable.
 */
package com.wa.sdk.google.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

/**
 * Passes the outcome of the billing connection made by GoogleBillingManager.init on to the
 * caller's callback, which may be null.
 */
class InitCallback implements WACallback<WAResult> {

    private final WACallback<WAResult> initCallback;

    InitCallback(GoogleBillingManager manager, WACallback<WAResult> initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onSuccess(int code, String message, WAResult result) {
        // With a null callback, all three methods do nothing.
        if (initCallback != null) {
            initCallback.onSuccess(code, message, result);
        }
    }

    @Override
    public void onCancel() {
        if (initCallback != null) {
            initCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, WAResult result, Throwable throwable) {
        if (initCallback != null) {
            initCallback.onError(code, message, result, throwable);
        }
    }
}
