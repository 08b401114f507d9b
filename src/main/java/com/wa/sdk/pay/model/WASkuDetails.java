/*
 * Describes one purchasable SKU with a title, a description and a virtual-coin amount.
 * writeToParcel flattens it, and CREATOR with the Parcel constructor rebuilds it; both use the
 * order sku, title, description, coin amount.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WASkuDetails implements Parcelable {

    private String mSku;
    private String mTitle;
    private String mDescription;
    private long mVirtualCoinAmount;

    public WASkuDetails() {
    }

    /**
     * Reads the four values in exactly the order writeToParcel writes them, so changing one side
     * alone shifts every later read.
     */
    protected WASkuDetails(Parcel in) {
        mSku = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mVirtualCoinAmount = in.readLong();
    }

    public static final Creator<WASkuDetails> CREATOR = new Creator<WASkuDetails>() {
        @Override
        public WASkuDetails createFromParcel(Parcel in) {
            return new WASkuDetails(in);
        }

        @Override
        public WASkuDetails[] newArray(int size) {
            return new WASkuDetails[size];
        }
    };

    public String getSku() {
        return mSku;
    }

    public void setSku(String mSku) {
        this.mSku = mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Returns mVirtualCoinAmount, the value given to setVirtualCoinAmount; the class has no
     * separate currency field.
     */
    public long getVirtualCurrency() {
        return mVirtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        this.mVirtualCoinAmount = virtualCoinAmount;
    }

    @Override
    public String toString() {
        return "WASkuDetails{" +
                "mSku='" + mSku + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mVirtualCoinAmount='" + mVirtualCoinAmount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 since only strings and a long are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSku);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeLong(mVirtualCoinAmount);
    }
}
