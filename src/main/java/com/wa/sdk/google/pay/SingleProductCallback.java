/*
 * Used when a product is missing from the cache. It keeps the purchase arguments plus the Google
 * productId, and when the query returns a ProductInfo it resumes the flow at startPurchase with
 * that object.
 */
package com.wa.sdk.google.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPurchaseResult;

/**
 * Goes on with the purchase once the details of a product missing from the cache have been
 * queried; a failed query ends the purchase with its error.
 */
class SingleProductCallback implements WACallback<ProductInfo> {

    private final GoogleBillingManager manager;
    private final WACallback<WAPurchaseResult> purchaseCallback;
    private final String productId;
    private final Activity activity;
    private final String waProductId;
    private final String extInfo;

    SingleProductCallback(GoogleBillingManager manager, WACallback<WAPurchaseResult> purchaseCallback, String productId,
                          Activity activity, String waProductId, String extInfo) {
        this.manager = manager;
        this.purchaseCallback = purchaseCallback;
        this.productId = productId;
        this.activity = activity;
        this.waProductId = waProductId;
        this.extInfo = extInfo;
    }

    @Override
    public void onSuccess(int code, String message, ProductInfo productInfo) {
        // The query's code and message are dropped; only the ProductInfo moves on.
        manager.startPurchase(activity, waProductId, productInfo, extInfo, purchaseCallback);
    }

    @Override
    public void onCancel() {
        if (purchaseCallback != null) {
            purchaseCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, ProductInfo productInfo, Throwable throwable) {
        // productId is kept only for this log line, so a failed lookup shows which store product
        // was queried.
        PurchaseLogger.log("Purchase", "Query product " + productId + " failed: " + message);
        if (purchaseCallback != null) {
            // The ProductInfo is never passed on; the game gets null data with the query's code,
            // message and throwable.
            purchaseCallback.onError(code, message, null, throwable);
        }
    }
}
