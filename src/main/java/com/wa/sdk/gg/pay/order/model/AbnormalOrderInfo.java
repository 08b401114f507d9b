/*
 * Plain data holder for the server's order lookup answer. It has a public no-argument constructor
 * and a getter and setter per field, so it can be filled field by field.
 */
package com.wa.sdk.gg.pay.order.model;

/**
 * The server's answer to a last-order query for an owned purchase: the result code and message
 * and, when found (code 200), the WA order the purchase belongs to.
 */
public class AbnormalOrderInfo {

    /**
     * Primitive, so it reads 0 until set; 0 is not 200, so an object that was never filled reads
     * as "not found".
     */
    private int code;
    private String message;
    /**
     * String fields stay null until they are set.
     */
    private String orderId;
    private String productName;
    private String defaultCurrency;
    /**
     * The getter is named getDefaultAmountMicros while the field and setter use
     * defaultAmountMicro; code that maps values by field name must use the field's spelling.
     */
    private long defaultAmountMicro;
    private long virtualCoinAmount;
    private String virtualCurrency;
    private String serverId;
    private String gameUserId;

    public AbnormalOrderInfo() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public long getDefaultAmountMicros() {
        return defaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        this.defaultAmountMicro = defaultAmountMicro;
    }

    public Long getVirtualCoinAmount() {
        // Boxes the primitive field, so it never returns null, and an unset amount reads 0.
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }
}
