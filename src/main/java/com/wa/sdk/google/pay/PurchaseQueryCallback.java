/*
 * This is the step of a purchase that comes after the owned-item check. The manager, activity,
 * product and extra info captured at construction are carried into an anonymous order callback.
 * That callback copies the server's order data into the same ProductInfo and hands it to
 * launchBillingFlow. Cancels and errors from both the check and the order creation end in the
 * outer onCancel and onError, so the game's callback is reached through one path and null is
 * checked in one place.
 */
package com.wa.sdk.google.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

/**
 * After the owned-item check passed: creates the WA order through the WINGA pay component, puts
 * the order data into the product and launches the billing flow. A failed check or order ends the
 * purchase with its error.
 */
class PurchaseQueryCallback implements WACallback<WAPurchaseResult> {

    private final GoogleBillingManager manager;
    private final Activity activity;
    private final ProductInfo productInfo;
    private final String waProductId;
    private final String extInfo;
    private final WACallback<WAPurchaseResult> purchaseCallback;

    PurchaseQueryCallback(GoogleBillingManager manager, Activity activity, ProductInfo productInfo, String waProductId,
                          String extInfo, WACallback<WAPurchaseResult> purchaseCallback) {
        this.manager = manager;
        this.activity = activity;
        this.productInfo = productInfo;
        this.waProductId = waProductId;
        this.extInfo = extInfo;
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public void onSuccess(int code, String message, WAPurchaseResult result) {
        // The order is priced with the store's micros amount and currency from ProductInfo; the WA
        // default price only arrives in the response. extInfo is sent both as it is and wrapped by
        // WAUtil.extraWrapper for the "GOOGLE" channel.
        manager.payComponent.createOrder("GOOGLE", waProductId, productInfo.getPriceAmountMicros(),
                productInfo.getPriceCurrencyCode(), extInfo, WAUtil.extraWrapper("GOOGLE", extInfo),
                new WACallback<WAPayOrderResult>() {
                    @Override
                    public void onSuccess(int code, String message, WAPayOrderResult order) {
                        PurchaseLogger.log("Create order", "Order created: " + order.getOrderId());
                        // ProductInfo is changed in place, so launchBillingFlow receives the same
                        // instance held since construction, now carrying its order fields.
                        productInfo.setOrderId(order.getOrderId());
                        productInfo.setProductName(order.getProductName());
                        productInfo.setDefaultAmountMicro(order.getDefaultAmountMicro());
                        productInfo.setDefaultCurrency(order.getDefaultCurrency());
                        productInfo.setVirtualCoinAmount(order.getVirtualCoinAmount());
                        productInfo.setVirtualCurrency(order.getVirtualCurrency());
                        // The billing flow starts only after a successful order, so every flow
                        // launched here has passed through setOrderId first.
                        manager.launchBillingFlow(activity, waProductId, productInfo, extInfo, purchaseCallback);
                    }

                    @Override
                    public void onCancel() {
                        // Routed to the outer methods, so a cancel during order creation reaches
                        // the game the same way as a cancelled owned-item check.
                        PurchaseQueryCallback.this.onCancel();
                    }

                    @Override
                    public void onError(int code, String message, WAPayOrderResult order, Throwable throwable) {
                        PurchaseLogger.log("Create order", "Create order failed: " + code + " - " + message);
                        // The failed order object is dropped; the game receives null as its
                        // result.
                        PurchaseQueryCallback.this.onError(code, message, null, throwable);
                    }
                });
    }

    @Override
    public void onCancel() {
        if (purchaseCallback != null) {
            purchaseCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, WAPurchaseResult result, Throwable throwable) {
        // The check's result is passed on unchanged, unlike order errors, which pass null.
        if (purchaseCallback != null) {
            purchaseCallback.onError(code, message, result, throwable);
        }
    }
}
