/*
 * Holds every argument of a purchase call. When the connection callback reports success, purchase
 * is invoked again with exactly the same activity, ids, extra info and game callback.
 */
package com.wa.sdk.google.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

/**
 * Starts the purchase again once the billing client has (re)connected; a failed connection ends
 * the purchase with that error.
 */
class PurchaseAfterConnectTask implements WACallback<WAResult> {

    private final GoogleBillingManager manager;
    private final Activity activity;
    private final String waProductId;
    private final String extInfo;
    private final WACallback<WAPurchaseResult> purchaseCallback;

    PurchaseAfterConnectTask(GoogleBillingManager manager, Activity activity, String waProductId, String extInfo,
                             WACallback<WAPurchaseResult> purchaseCallback) {
        this.manager = manager;
        this.activity = activity;
        this.waProductId = waProductId;
        this.extInfo = extInfo;
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public void onSuccess(int code, String message, WAResult result) {
        // The connection's code, message and result are not passed on.
        manager.purchase(activity, waProductId, extInfo, purchaseCallback);
    }

    @Override
    public void onCancel() {
        // A cancelled connection is reported to the game as a cancelled purchase.
        if (purchaseCallback != null) {
            purchaseCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, WAResult result, Throwable throwable) {
        if (purchaseCallback != null) {
            // The connection's WAResult is not a WAPurchaseResult, so the game gets null data
            // along with the original code, message and throwable.
            purchaseCallback.onError(code, message, null, throwable);
        }
    }
}
