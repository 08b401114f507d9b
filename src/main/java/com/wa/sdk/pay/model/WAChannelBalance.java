/*
 * Holds a payment channel's balance figures together with a raw string, and can be passed between
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position, not by name.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Balance for channel payments.
 */
public class WAChannelBalance implements Parcelable {

    private String channel;
    private int balance;
    private int genBalance;
    private int saveAmount;
    private int firstSave;
    private String rawData;

    public WAChannelBalance() {}

    /**
     * Used only by CREATOR. It reads channel, balance, genBalance, saveAmount, firstSave and
     * rawData in that order, so a new field must be added at the same position here and in
     * writeToParcel.
     */
    private WAChannelBalance(Parcel in) {
        this.channel = in.readString();
        this.balance = in.readInt();
        this.genBalance = in.readInt();
        this.saveAmount = in.readInt();
        this.firstSave = in.readInt();
        this.rawData = in.readString();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getGenBalance() {
        return genBalance;
    }

    public void setGenBalance(int genBalance) {
        this.genBalance = genBalance;
    }

    public int getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(int saveAmount) {
        this.saveAmount = saveAmount;
    }

    public int getFirstSave() {
        return firstSave;
    }

    public void setFirstSave(int firstSave) {
        this.firstSave = firstSave;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    /**
     * Debug text that includes rawData verbatim.
     */
    @Override
    public String toString() {
        return "WAChannelBalance{" +
                "channel='" + channel + '\'' +
                ", balance=" + balance +
                ", genBalance=" + genBalance +
                ", saveAmount=" + saveAmount +
                ", firstSave=" + firstSave +
                ", rawData='" + rawData + '\'' +
                '}';
    }


    // For Parcelable
    public static final Parcelable.Creator<WAChannelBalance> CREATOR = new Parcelable.Creator<WAChannelBalance>() {

        @Override
        public WAChannelBalance createFromParcel(Parcel source) {
            return new WAChannelBalance(source);
        }

        @Override
        public WAChannelBalance[] newArray(int size) {
            return new WAChannelBalance[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Changing this order without changing the constructor shifts every later value into the
        // wrong field, since the Parcel carries no field names.
        parcel.writeString(this.channel);
        parcel.writeInt(this.balance);
        parcel.writeInt(this.genBalance);
        parcel.writeInt(this.saveAmount);
        parcel.writeInt(this.firstSave);
        parcel.writeString(this.rawData);
    }
}
