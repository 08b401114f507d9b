/*
 * Every line goes to the info log under GgConstants.TAG as "stage: message", for example "Create
 * order: Order created: 123".
 */
package com.wa.sdk.google.pay;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GgConstants;

/**
 * Log of the Google purchase flow, one line per stage.
 */
final class PurchaseLogger {

    private PurchaseLogger() {
    }

    static void log(String stage, String message) {
        LogUtil.i(GgConstants.TAG, stage + ": " + message);
    }
}
