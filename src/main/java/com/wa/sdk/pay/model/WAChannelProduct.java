/*
 * Describes one product as a payment channel prices it, with both a formatted price string and a
 * numeric amount, and is Parcelable. The Parcel constructor and writeToParcel move the same five
 * fields in the same order: channel, sku, currency code, formatted price, numeric amount.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The product class define product information.
 */
public class WAChannelProduct implements Parcelable {
    /**
     * Protected so subclasses can rebuild the inherited fields from a Parcel. It must stay in step
     * with writeToParcel.
     */
    protected WAChannelProduct(Parcel in) {
        this.channel = in.readString();
        this.sku = in.readString();
        this.priceCurrencyCode = in.readString();
        this.price = in.readString();
        this.priceAmount = in.readDouble();
    }

    /**
     * Static creator that Android requires to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<WAChannelProduct> CREATOR = new Creator<WAChannelProduct>() {
        @Override
        public WAChannelProduct createFromParcel(Parcel in) {
            return new WAChannelProduct(in);
        }

        @Override
        public WAChannelProduct[] newArray(int size) {
            return new WAChannelProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.channel);
        parcel.writeString(this.sku);
        parcel.writeString(this.priceCurrencyCode);
        parcel.writeString(this.price);
        // writeDouble takes a primitive, so the boxed priceAmount is unboxed here and must be
        // non-null when parcelled. On the reading side readDouble always yields a value, so a
        // restored object never has a null amount.
        parcel.writeDouble(this.priceAmount);
    }

    @Override
    public String toString() {
        return "WAChannelProduct{" +
                "channel='" + channel + '\'' +
                ", sku='" + sku + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", price='" + price + '\'' +
                ", priceAmount=" + priceAmount +
                '}';
    }

    /** Platform channel, for example google, huawei, facebook etc.
     */
    private String channel;

    /** The product id for platform.
     */
    private String sku;

    /** The currency code for the price, normally use ISO 4217, example: "USD".
     */
    private String priceCurrencyCode;

    /** The formatted product price for currencyCode, example: "$12.50".
     */
    private String price;

    /** The numeric price for currencyCode.
     */
    private Double priceAmount;


    /**
     * All fields start null until the setters or the Parcel constructor fill them.
     */
    public WAChannelProduct() {

    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the boxed value, which stays null until setPriceAmount or the Parcel constructor
     * assigns it.
     */
    public Double getPriceAmount() {
        return priceAmount;
    }

    public void setPriceAmount(Double priceAmount) {
        this.priceAmount = priceAmount;
    }
    
}
