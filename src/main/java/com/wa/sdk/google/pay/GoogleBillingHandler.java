/*
 * The handler is bound to the main looper in its constructor, so resetPurchaseBusy always runs on
 * the main thread, whatever thread sent the message.
 */
package com.wa.sdk.google.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-looper handler of GoogleBillingManager: message 256, sent with the order delay when a
 * purchase starts, lifts the purchase lock.
 */
class GoogleBillingHandler extends Handler {

    private final GoogleBillingManager manager;

    GoogleBillingHandler(GoogleBillingManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 256) {
            manager.resetPurchaseBusy();
        }
    }
}
