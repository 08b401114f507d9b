/*
 * Result of a purchase report: WAResult plus an order status and a noPostEvent flag, with a
 * mapping from pay result codes to the status constants.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

public final class WAPayReportResult extends WAResult {

    /**
     * fromPayStatus never produces status 4; it can only be set explicitly with setOrderStatus.
     */
    public static final int ORDER_STATUS_PLATFORM_CHECKING_FAILED = 4;
    public static final int ORDER_STATUS_CANCELED = 3;
    public static final int ORDER_STATUS_FAILED = 2;
    public static final int ORDER_STATUS_SUCCESS = 1;

    private int orderStatus;

    private int noPostEvent = 0;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getNoPostEvent() {
        return noPostEvent;
    }

    public void setNoPostEvent(int noPostEvent) {
        this.noPostEvent = noPostEvent;
    }

    @Override
    public String toString() {
        // Omits noPostEvent.
        return "WAPayReportResult{" +
                "orderStatus=" + orderStatus +
                "} " + super.toString();
    }

    /** Maps a pay result code (-100 cancelled, 200 success) to an order status. */
    public static int fromPayStatus(int payStatus) {
        // Only exact codes are mapped: -100 gives 3 and 200 gives 1. Anything else, for example 0
        // or 201, gives 2.
        switch (payStatus) {
            case -100:
                return ORDER_STATUS_CANCELED;
            case 200:
                return ORDER_STATUS_SUCCESS;
            default:
                return ORDER_STATUS_FAILED;
        }
    }
}
