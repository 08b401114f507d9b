/*
 * Holds a player's level state (current and next level, accumulated XP, last level-up timestamp
 * and a max-level flag) as a mutable bean that can pass between Android components through a
 * Parcel. writeToParcel and the private Parcel constructor must handle the same five fields in the
 * same order, and CREATOR joins the two for the framework.
 */
package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class WAPlayerLevelInfo implements Parcelable {

    /**
     * The framework finds this static field by name to rebuild instances; newArray returns an
     * array of nulls for the caller to fill.
     */
    public static final Parcelable.Creator<WAPlayerLevelInfo> CREATOR = new Parcelable.Creator<WAPlayerLevelInfo>() {
        @Override
        public WAPlayerLevelInfo createFromParcel(Parcel source) {
            return new WAPlayerLevelInfo(source);
        }

        @Override
        public WAPlayerLevelInfo[] newArray(int size) {
            return new WAPlayerLevelInfo[size];
        }
    };
    private WAPlayerLevel currentLevel;     // 当前的等级信息
    private long currentXpTotal;            // 当前等级的经验值
    private long lastLevelUpTimestamp;      // 上次等级提升的时间戳
    private WAPlayerLevel nextLevel;        // 下一个等级信息
    private boolean isMaxLevel;             // 是否最大等级

    /**
     * Reads in exactly the order writeToParcel writes (parcelable, long, long, parcelable, int);
     * reordering either side shifts every later value. WAPlayerLevel's class loader is passed so
     * the nested level objects can be instantiated.
     */
    private WAPlayerLevelInfo(Parcel source) {
        currentLevel = source.readParcelable(WAPlayerLevel.class.getClassLoader());
        currentXpTotal = source.readLong();
        lastLevelUpTimestamp = source.readLong();
        nextLevel = source.readParcelable(WAPlayerLevel.class.getClassLoader());
        // The flag travels as an int, and any value other than 1 decodes as false.
        isMaxLevel = source.readInt() == 1;
    }

    /**
     * Leaves both levels null and the numbers at zero until the setters run.
     */
    public WAPlayerLevelInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so an unset level is written as null and read back as
        // null.
        dest.writeParcelable(currentLevel, flags);
        dest.writeLong(currentXpTotal);
        dest.writeLong(lastLevelUpTimestamp);
        dest.writeParcelable(nextLevel, flags);
        dest.writeInt(isMaxLevel ? 1 : 0);
    }

    public WAPlayerLevel getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(WAPlayerLevel currentLevel) {
        this.currentLevel = currentLevel;
    }

    public long getCurrentXpTotal() {
        return currentXpTotal;
    }

    public void setCurrentXpTotal(long currentXpTotal) {
        this.currentXpTotal = currentXpTotal;
    }

    public long getLastLevelUpTimestamp() {
        return lastLevelUpTimestamp;
    }

    public void setLastLevelUpTimestamp(long lastLevelUpTimestamp) {
        this.lastLevelUpTimestamp = lastLevelUpTimestamp;
    }

    public WAPlayerLevel getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(WAPlayerLevel nextLevel) {
        this.nextLevel = nextLevel;
    }

    public boolean isMaxLevel() {
        return isMaxLevel;
    }

    public void setMaxLevel(boolean maxLevel) {
        isMaxLevel = maxLevel;
    }

    @Override
    public String toString() {
        return "WAPlayerLevelInfo{" +
                "currentLevel=" + currentLevel +
                ", currentXpTotal=" + currentXpTotal +
                ", lastLevelUpTimestamp=" + lastLevelUpTimestamp +
                ", nextLevel=" + nextLevel +
                ", isMaxLevel=" + isMaxLevel +
                '}';
    }
}
