/*
 * Keeps the purchase and params of one consume call so that the response can be matched back to
 * them. The manager's consuming flag and consume queue are the state it shares with
 * GooglePayManager.
 */
package com.wa.sdk.google.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GgConstants;

/**
 * Ends one consume of the GooglePayManager queue: frees the queue, tracks the payment when the
 * purchase was consumed, then consumes the next purchase.
 */
class ConsumeResultListener implements ConsumeResponseListener {

    private final GooglePayManager payManager;
    private final Purchase item;
    private final ConsumeParams params;

    ConsumeResultListener(GooglePayManager payManager, Purchase item, ConsumeParams params) {
        this.payManager = payManager;
        this.item = item;
        this.params = params;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Cleared first and on both outcomes, so the flag never stays set once a response has
        // arrived.
        payManager.consuming = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            LogUtil.d(GgConstants.TAG, "消耗成功：" + item.getOrderId());
            payManager.reportPurchaseEvent(item);
        } else {
            // A failed consume is only logged; the purchase is not tracked, and the queue still
            // moves on below.
            LogUtil.w(GgConstants.TAG, "消耗失败：" + billingResult.getResponseCode() + " - "
                    + billingResult.getDebugMessage() + ", token: " + params.getPurchaseToken());
        }
        // Called after both branches, so every response, good or bad, triggers the next consume.
        payManager.consumeNext();
    }
}
