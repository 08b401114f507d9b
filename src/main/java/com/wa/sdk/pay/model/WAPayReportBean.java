/*
 * Carries one purchase's details for reporting and converts them to and from a flat JSON string.
 * Field defaults fill in whatever a caller leaves unset: "" for order and token ids, "-1" for the
 * user, game user and server ids, and the creation time for purchaseTime. toJSON and fromJSON both
 * work from BeanRefUtil's field-name-to-value map, so JSON keys are the Java field names and
 * renaming a field changes its key. Extras live in a separate map that toJSON leaves out.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase's receipt from purchase process. all information for a purchase supply from the result object.
 *
 */
public final class WAPayReportBean {

    /**
     * Platform channel, for example google, huawei, facebook etc.
     */
    private String platform = "";

    /**
     * The order id for platform.
     */
    private String platformOrderId = "";

    /**
     * The string token represent this pay process for game use.
     */
    private String platformPayToken = "";

    /**
     * The user id string represent the user instance.
     */
    private String userId = "-1";

    /**
     * The game user id in the game.
     */
    private String gameUserId = "-1";

    /**
     * The game server id string represent the user instance in the game.
     */
    private String serverId = "-1";

    /**
     * The order id string represent this pay process for game use.
     */
    private String orderId = "";

    /**
     * Amount of currency in the default currency.
     */
    private long defaultAmountMicros;

    /**
     * Default currency iso string, for example "USD" "CNY" etc, ISO 4217.
     */
    private String defaultCurrency;

    /**
     * The numeric price for purchase currency, example: 12000000 .
     */
    private long priceAmountMicros;

    /**
     * Purchase operation time, unit: millisecond .
     */
    private long purchaseTime = System.currentTimeMillis();

    /**
     * Purchase duration, unit: millisecond .
     */
    private long duration = 0;

    /**
     * Whether to skip reporting analysis events (the default is 0) .
     */
    private int noPostEvent = 0;

    /**
     * The pay status.
     */
    private int orderStatus;

    /**
     * Virtual currency money;
     */
    private long virtualCoinAmount;

    /**
     * Virtual currency type;
     */
    private String virtualCurrency;

    /**
     * The product name;
     */
    private String productName;

    /**
     * May stay null; getChannelProductId reports that case as an empty string.
     */
    private String channelProductId;

    /**
     * Keyed by non-empty names. putExtra rejects null values, so a null from getExtra means the
     * name is absent.
     */
    private Map<String, Object> mExtras = new HashMap<>();

    /**
     * Keeps every field default. fromJSON uses this constructor to get the field map it fills.
     */
    public WAPayReportBean() {
    }

    /**
     * Leaves platformOrderId, platformPayToken and gameUserId at their defaults, and
     * defaultCurrency, productName and channelProductId null. It stores paystatus as orderStatus;
     * purchaseTime is still the construction time.
     */
    public WAPayReportBean(String platform, String userId, String serverId, String orderId, long defaultAmountMicros, long priceAmountMicros, long virtualCoinAmount, String virtualCurrency, int paystatus) {
        this.platform = platform;
        this.userId = userId;
        this.serverId = serverId;
        this.orderId = orderId;
        this.defaultAmountMicros = defaultAmountMicros;
        this.priceAmountMicros = priceAmountMicros;
        this.orderStatus = paystatus;
        this.virtualCoinAmount = virtualCoinAmount;
        this.virtualCurrency = virtualCurrency;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformOrderId() {
        return platformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        this.platformOrderId = platformOrderId;
    }

    public String getPlatformPayToken() {
        return platformPayToken;
    }

    public void setPlatformPayToken(String platformPayToken) {
        this.platformPayToken = platformPayToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getDefaultAmountMicros() {
        return defaultAmountMicros;
    }

    public void setDefaultAmountMicros(long defaultAmountMicros) {
        this.defaultAmountMicros = defaultAmountMicros;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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

    /**
     * An empty name or a null value is ignored without notice, and a repeated name replaces the
     * earlier value.
     */
    public void putExtra(String name, Object extra) {
        if (!StringUtil.isEmpty(name)
                && extra != null && mExtras != null) {
            mExtras.put(name, extra);
        }
    }

    /**
     * Returns null for an empty name or a name that was never put.
     */
    public Object getExtra(String name) {
        if (!StringUtil.isEmpty(name)
                && mExtras != null && mExtras.containsKey(name)) {
            return mExtras.get(name);
        }
        return null;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Never returns null: an unset id comes back as an empty string.
     */
    public String getChannelProductId() {
        if (channelProductId == null)
            return "";
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public int getNoPostEvent() {
        return noPostEvent;
    }

    public void setNoPostEvent(int noPostEvent) {
        this.noPostEvent = noPostEvent;
    }

    public String toJSON() {
        // Keys are field names, so a bean whose orderId is "A1" yields the entry "orderId": "A1".
        Map<String, Object> fieldValues = BeanRefUtil.getFieldValueMap(this);
        JSONObject json = new JSONObject();
        for (String k : fieldValues.keySet()) {
            try {
                Object obj = fieldValues.get(k);
                // Map-valued fields, which include mExtras, are skipped, so extras never reach the
                // JSON.
                if (obj instanceof Map<?, ?>) {
                    continue;
                }
                json.put(k, obj);
            } catch (JSONException e) {
                // A field the JSON object rejects is logged and left out, and the remaining fields
                // are still written.
                LogUtil.e("WA_INTERFACE_3.20.0", "Error to add field " + k + " to JSON string: " + LogUtil.getStackTrace(e));
            }
        }

        return json.toString();
    }

    public static WAPayReportBean fromJSON(String str) {
        WAPayReportBean result = new WAPayReportBean();
        // A fresh bean's field map supplies the names to look up. Only JSON keys that match field
        // names are read; other keys are ignored.
        Map<String, Object> reportMap = BeanRefUtil.getFieldValueMap(result);
        Set<String> fieldNames = reportMap.keySet();
        try {
            // If str is not valid JSON, this constructor throws before any value is set, and the
            // returned bean keeps its defaults.
            JSONObject json = new JSONObject(str);
            for (String fieldName : fieldNames) {
                // opt returns null for a key absent from the JSON, so every field name reaches
                // setFieldValues whether or not the JSON has it.
                reportMap.put(fieldName, json.opt(fieldName));
            }
            BeanRefUtil.setFieldValues(result, reportMap);
        } catch (JSONException e) {
            LogUtil.e("WA_INTERFACE_3.20.0",
                    "Parse from json error,JSON string: " + str + "\n" + LogUtil.getStackTrace(e));
        }
        return result;
    }

    @Override
    public String toString() {
        // Includes extras but omits channelProductId and noPostEvent.
        return "WAPayReportBean{" +
                "platform='" + platform + '\'' +
                ", platformOrderId='" + platformOrderId + '\'' +
                ", platformPayToken='" + platformPayToken + '\'' +
                ", userId='" + userId + '\'' +
                ", gameUserId='" + gameUserId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", defaultAmountMicros=" + defaultAmountMicros +
                ", defaultCurrency='" + defaultCurrency + '\'' +
                ", priceAmountMicros=" + priceAmountMicros +
                ", orderId='" + orderId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", duration=" + duration +
                ", orderStatus=" + orderStatus +
                ", virtualCoinAmount=" + virtualCoinAmount +
                ", virtualCurrency='" + virtualCurrency + '\'' +
                ", productName='" + productName + '\'' +
                ", mExtras=" + mExtras +
                '}';
    }
}
