/*
 * Connects the WA report pipeline to GooglePayManager's consume queue. A report that passes the
 * checks has its bean stored in reportBeans under the Google order id, and only then is the
 * purchase enqueued. The bean is therefore in place before the purchase enters the queue.
 */
package com.wa.sdk.google.pay;

import com.android.billingclient.api.Purchase;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

/**
 * Hears the WINGA reporter: a Google purchase the server confirmed as paid is kept for the payment
 * event and queued for consumption.
 */
class PurchaseReportObserver extends WAPayReportObserver {

    private final GooglePayManager payManager;

    PurchaseReportObserver(GooglePayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void onReportResult(int code, String message, WAPayReportBean bean, WAPayReportResult result) {
        // All three must hold: report code 200, order status success and platform "GOOGLE".
        // Anything else leaves the purchase untouched by this observer.
        if (code != 200 || result.getOrderStatus() != WAPayReportResult.ORDER_STATUS_SUCCESS
                || !"GOOGLE".equals(bean.getPlatform())) {
            return;
        }
        Object extra = bean.getExtra("extra_google_purchase");
        // The Google Purchase travels inside the bean as an extra. A missing extra, or one of
        // another type, means there is nothing to consume.
        if (!(extra instanceof Purchase)) {
            return;
        }
        Purchase purchase = (Purchase) extra;
        // The server's no-post-event flag is copied into the bean before the bean is stored.
        bean.setNoPostEvent(result.getNoPostEvent());
        payManager.reportBeans.put(purchase.getOrderId(), bean);
        payManager.enqueueConsume(purchase);
    }
}
