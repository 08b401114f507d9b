/*
 * Built per purchase with a result the billing listener has already decided. The report's own
 * outcome then only chooses which game method runs for codes 200 and -100. The WAPayReportResult
 * itself is never handed to the game.
 */
package com.wa.sdk.google.pay;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

/**
 * Tells the game the purchase outcome once its report is answered: a paid purchase succeeds only
 * when the report succeeds, a cancelled one is cancelled either way. Other outcomes were already
 * passed to the game's onError by the billing listener, so nothing is called for them here.
 */
class PurchaseReportCallback implements WACallback<WAPayReportResult> {

    private final WACallback<WAPurchaseResult> purchaseCallback;
    private final WAPurchaseResult result;

    PurchaseReportCallback(GoogleBillingManager manager, WACallback<WAPurchaseResult> purchaseCallback,
                           WAPurchaseResult result) {
        this.purchaseCallback = purchaseCallback;
        this.result = result;
    }

    @Override
    public void onSuccess(int code, String message, WAPayReportResult reportResult) {
        // Without a game callback, the report outcome is ignored.
        if (purchaseCallback == null) {
            return;
        }
        // The report succeeded: code 200 goes to onSuccess with the stored purchase result, and
        // code -100 goes to onCancel.
        if (result.getCode() == 200) {
            purchaseCallback.onSuccess(200, result.getMessage(), result);
        } else if (result.getCode() == -100) {
            purchaseCallback.onCancel();
        }
    }

    @Override
    public void onCancel() {
        if (purchaseCallback != null && (result.getCode() == 200 || result.getCode() == -100)) {
            purchaseCallback.onCancel();
        }
    }

    @Override
    public void onError(int code, String message, WAPayReportResult reportResult, Throwable throwable) {
        if (purchaseCallback == null) {
            return;
        }
        if (result.getCode() == 200) {
            // The report's error code and message replace the purchase's, while the stored
            // purchase result is kept as data.
            purchaseCallback.onError(code, message, result, throwable);
        } else if (result.getCode() == -100) {
            purchaseCallback.onCancel();
        }
    }
}
