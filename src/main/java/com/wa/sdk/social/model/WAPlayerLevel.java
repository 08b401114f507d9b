/*
 * Holds one player level as a mutable value that can pass through an Android Parcel. Instances are
 * made empty and filled through setters, or rebuilt from a parcel by CREATOR. The parcel
 * constructor and writeToParcel must keep the same field order: an int, then two longs.
 */
package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player level: its number and the experience range it covers.
 */
public final class WAPlayerLevel implements Parcelable {

    /**
     * Android finds this field by the name CREATOR when it rebuilds instances. newArray only
     * allocates an array of nulls.
     */
    public static final Creator<WAPlayerLevel> CREATOR = new Creator<WAPlayerLevel>() {
        @Override
        public WAPlayerLevel createFromParcel(Parcel source) {
            return new WAPlayerLevel(source);
        }

        @Override
        public WAPlayerLevel[] newArray(int size) {
            return new WAPlayerLevel[size];
        }
    };

    private int levelNumber;
    private long minXp;
    private long maxXp;

    public WAPlayerLevel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private WAPlayerLevel(Parcel source) {
        // Reading a long where an int was written would shift every later field, so a new field
        // must be added at the same place in both methods.
        levelNumber = source.readInt();
        minXp = source.readLong();
        maxXp = source.readLong();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(levelNumber);
        dest.writeLong(minXp);
        dest.writeLong(maxXp);
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public long getMinXp() {
        return minXp;
    }

    public void setMinXp(long minXp) {
        this.minXp = minXp;
    }

    public long getMaxXp() {
        return maxXp;
    }

    public void setMaxXp(long maxXp) {
        this.maxXp = maxXp;
    }

    @Override
    public String toString() {
        return "WAPlayerLevel{" +
                "levelNumber=" + levelNumber +
                ", minXp=" + minXp +
                ", maxXp=" + maxXp +
                '}';
    }
}
