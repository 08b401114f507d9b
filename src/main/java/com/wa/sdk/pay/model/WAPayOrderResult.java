/*
 * PurchaseQueryCallback reads this result and copies each field into the matching ProductInfo
 * field before the billing flow is launched. code and message come from WAResult through the only
 * constructor. All other fields start as null or 0 until they are set.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Order created on the WA server before a channel purchase: the order id, the default price in
 * micros with its currency, the virtual coins the order grants and the product name.
 */
public class WAPayOrderResult extends WAResult {

    private String orderId;
    /**
     * In micros, like ProductInfo's priceAmountMicros: 1990000 is 1.99 in defaultCurrency.
     */
    private long defaultAmountMicro;
    private String defaultCurrency;
    /**
     * A count in virtualCurrency units, not micros; ProductInfo stores it unchanged.
     */
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String productName;

    public WAPayOrderResult(int code, String message) {
        super(code, message);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return virtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
