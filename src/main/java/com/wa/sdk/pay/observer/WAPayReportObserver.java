package com.wa.sdk.pay.observer;

import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;

/**
 * Registered on a pay component to hear the outcome of every purchase report it sends to the WA
 * server.
 */
public abstract class WAPayReportObserver {

    /**
     * Called after each report with its code and message, the reported purchase and the result.
     */
    public abstract void onReportResult(int code, String message, WAPayReportBean bean, WAPayReportResult result);
}
