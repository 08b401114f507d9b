/*
 * Mutable holder filled in two steps. The first group of fields describes the store product. The
 * order group is set by PurchaseQueryCallback once the WA order exists, so those fields stay null
 * or 0 until then.
 */
package com.wa.sdk.google.pay;

/**
 * A Google Play product (id, type, texts and price) together with the WA order created for it
 * before the billing flow starts.
 */
class ProductInfo {

    /**
     * productType, title and description have setters only; nothing in this class reads them back.
     */
    private String productId;
    private String productType;
    private String title;
    private String description;
    private String formattedPrice;
    /**
     * Price in millionths of the currency unit, so 990000 with code USD is 0.99. It is the amount
     * sent to createOrder together with priceCurrencyCode.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * The order fields are copied one by one from WAPayOrderResult before the billing flow is
     * launched.
     */
    private String orderId;
    private String productName;
    /**
     * Also in micros, in defaultCurrency, as returned by the WA order and not by the store.
     */
    private long defaultAmountMicro;
    private String defaultCurrency;
    private long virtualCoinAmount;
    private String virtualCurrency;

    String getProductId() {
        return productId;
    }

    void setProductId(String productId) {
        this.productId = productId;
    }

    void setProductType(String productType) {
        this.productType = productType;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setDescription(String description) {
        this.description = description;
    }

    String getFormattedPrice() {
        return formattedPrice;
    }

    void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    String getOrderId() {
        return orderId;
    }

    void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    String getProductName() {
        return productName;
    }

    void setProductName(String productName) {
        this.productName = productName;
    }

    long getDefaultAmountMicro() {
        return defaultAmountMicro;
    }

    void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    String getDefaultCurrency() {
        return defaultCurrency;
    }

    void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    long getVirtualCoinAmount() {
        return virtualCoinAmount;
    }

    void setVirtualCoinAmount(long virtualCoinAmount) {
        this.virtualCoinAmount = virtualCoinAmount;
    }

    String getVirtualCurrency() {
        return virtualCurrency;
    }

    void setVirtualCurrency(String virtualCurrency) {
        this.virtualCurrency = virtualCurrency;
    }
}
