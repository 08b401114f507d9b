/*
 * Holds the outcome of one purchase: the code and message from WAResult, plus order ids, SKU,
 * prices in two currencies, a virtual-coin amount, platform, product id and an extension string.
 * Values go in through plain setters and come back through getters, with no checks or derived
 * values. writeToParcel flattens code, message and every field in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public class WAPurchaseResult extends WAResult implements Parcelable {

    private String mOrderId;
    private String mPlatformOrderId;
    private String mSku;
    private String mPriceCurrencyCode;
    /**
     * Long fields default to 0 and String fields to null when no setter runs, and both survive the
     * Parcel round trip unchanged.
     */
    private long mPriceAmountMicros;

    private String mDefaultCurrency;
    private long mDefaultAmountMicro;

    private long mVirtualCoinAmount;
    private String mVirtualCurrency;
    private String mPlatform;
    private String mWAProductId;
    private String mExtInfo;

    /**
     * Leaves code, message and all fields at their defaults, for callers that fill them through
     * setters.
     */
    public WAPurchaseResult() {

    }

    public WAPurchaseResult(int code, String message) {
        super(code, message);
    }

    /**
     * Reads values strictly in the order writeToParcel writes them, because a Parcel carries no
     * field names. If a write is added, removed or moved without the same change here, every later
     * read picks up the wrong bytes, for example readString consuming the long written for
     * mPriceAmountMicros.
     */
    protected WAPurchaseResult(Parcel in) {
        // Code and message are restored through the inherited setters, because this constructor
        // first runs WAResult's no-argument constructor.
        setCode(in.readInt());
        setMessage(in.readString());
        mOrderId = in.readString();
        mPlatformOrderId = in.readString();
        mSku = in.readString();
        mPriceCurrencyCode = in.readString();
        mPriceAmountMicros = in.readLong();
        mDefaultCurrency = in.readString();
        mDefaultAmountMicro = in.readLong();
        mVirtualCoinAmount = in.readLong();
        mVirtualCurrency = in.readString();
        mPlatform = in.readString();
        mWAProductId = in.readString();
        mExtInfo = in.readString();
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getWAProductId() {
        return mWAProductId;
    }

    public void setWAProductId(String waProductId) {
        this.mWAProductId = waProductId;
    }

    /**
     * 获取扩展参数
     */
    public String getExtInfo() {
        return mExtInfo;
    }

    /**
     * 设置扩展参数
     */
    public void setExtInfo(String extInfo) {
        this.mExtInfo = extInfo;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        this.mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String mPriceCurrencyCode) {
        this.mPriceCurrencyCode = mPriceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setPriceAmountMicros(long mPriceAmountMicros) {
        this.mPriceAmountMicros = mPriceAmountMicros;
    }

    public String getDefaultCurrency() {
        return mDefaultCurrency;
    }

    public void setDefaultCurrency(String mDefaultCurrency) {
        this.mDefaultCurrency = mDefaultCurrency;
    }

    public long getDefaultAmountMicro() {
        return mDefaultAmountMicro;
    }

    public void setDefaultAmountMicro(long mDefaultAmountMicro) {
        this.mDefaultAmountMicro = mDefaultAmountMicro;
    }

    public long getVirtualCoinAmount() {
        return mVirtualCoinAmount;
    }

    public void setVirtualCoinAmount(long mVirtualCoinAmount) {
        this.mVirtualCoinAmount = mVirtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return mVirtualCurrency;
    }

    public void setVirtualCurrency(String mVirtualCurrency) {
        this.mVirtualCurrency = mVirtualCurrency;
    }

    public String getPlatformOrderId() {
        return mPlatformOrderId;
    }

    public void setPlatformOrderId(String mPlatformOrderId) {
        this.mPlatformOrderId = mPlatformOrderId;
    }

    @Override
    public String toString() {
        // mPlatform, mWAProductId and mExtInfo are not listed, and the inherited part is appended
        // from WAResult.toString.
        return "WAPurchaseResult{" +
                ", mOrderId='" + mOrderId + '\'' +
                ", mPlatformOrderId='" + mPlatformOrderId + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mPriceCurrencyCode='" + mPriceCurrencyCode + '\'' +
                ", mPriceAmountMicros='" + mPriceAmountMicros + '\'' +
                ", mDefaultCurrency='" + mDefaultCurrency + '\'' +
                ", mDefaultAmountMicro=" + mDefaultAmountMicro +
                ", mVirtualCoinAmount=" + mVirtualCoinAmount +
                ", mVirtualCurrency='" + mVirtualCurrency + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only ints, longs and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the format that the Parcel constructor reads back, so both lists
        // must change together.
        parcel.writeInt(getCode());
        parcel.writeString(getMessage());
        parcel.writeString(mOrderId);
        parcel.writeString(mPlatformOrderId);
        parcel.writeString(mSku);
        parcel.writeString(mPriceCurrencyCode);
        parcel.writeLong(mPriceAmountMicros);
        parcel.writeString(mDefaultCurrency);
        parcel.writeLong(mDefaultAmountMicro);
        parcel.writeLong(mVirtualCoinAmount);
        parcel.writeString(mVirtualCurrency);
        parcel.writeString(mPlatform);
        parcel.writeString(mWAProductId);
        parcel.writeString(mExtInfo);
    }

    /**
     * Android looks up this static field by name to rebuild WAPurchaseResult objects, and arrays
     * of them, from a Parcel.
     */
    public static final Creator<WAPurchaseResult> CREATOR = new Creator<WAPurchaseResult>() {
        @Override
        public WAPurchaseResult createFromParcel(Parcel in) {
            return new WAPurchaseResult(in);
        }

        @Override
        public WAPurchaseResult[] newArray(int size) {
            return new WAPurchaseResult[size];
        }
    };
}
