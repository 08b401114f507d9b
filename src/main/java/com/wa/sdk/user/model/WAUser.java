/*
 * Describes a user seen through a platform: ids, name, picture link, phone, group, last invite
 * time and invite, friend and played flags. It is Parcelable. The private Parcel constructor reads
 * fields in the order writeToParcel writes them, which is not the declaration order: id, name,
 * picture, isFriend, phone, isInvited, lastInvitedTime, isPlayedThisGame, group, platform,
 * ghwUserId. Any new field must go in the same position in both. Fields have package access, so
 * classes in this package can set them without the setters.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WAUser implements Parcelable {

    //登录成功的用户ID
    String ghwUserId;
    //用户 ID
    String id;
    //用户名称（用户昵称）
    String name;
    //头像链接
    String picture;
    //用户所属平台
    String platform;
    //用户玩过本游戏
    boolean isPlayedThisGame;
    //邀请时间
    long lastInvitedTime;
    //电话号码 联系人信息
    String phone;
	//是否被邀请好友
	boolean isInvited;
    //用户是否为好友用户
    boolean isFriend;
    String group;

    public WAUser(){}

    /**
     * Sets only the platform; the other strings stay null, the flags false and lastInvitedTime 0.
     */
    public WAUser(String platform) {
        this.platform = platform;
    }

    /**
     * Each read must match the write at the same position in writeToParcel; one mismatch misaligns
     * every field after it.
     */
    private WAUser(Parcel source) {
        id = source.readString();
        name = source.readString();
        picture = source.readString();
        // Booleans travel as ints, and only 1 reads back as true; writeToParcel writes only 1 or
        // 0.
        isFriend = source.readInt() == 1;
        phone = source.readString();
        isInvited = source.readInt() == 1;
        // Read as a long to match writeLong; reading it as an int would shift isPlayedThisGame and
        // every later field.
        lastInvitedTime = source.readLong();
        isPlayedThisGame = source.readInt() == 1;
        group = source.readString();
        platform = source.readString();
        ghwUserId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeInt(isFriend ? 1 : 0);
        dest.writeString(phone);
        dest.writeInt(isInvited ? 1: 0);
        dest.writeLong(lastInvitedTime);
        dest.writeInt(isPlayedThisGame ? 1 : 0);
        dest.writeString(group);
        dest.writeString(platform);
        dest.writeString(ghwUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPlatform() {
        return platform;
    }
    
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGhwUserId() {
        return ghwUserId;
    }

    public boolean isPlayedThisGame() {
        return isPlayedThisGame;
    }

    public void setPlayedThisGame(boolean playedThisGame) {
        isPlayedThisGame = playedThisGame;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public long getLastInvitedTime() {
        return lastInvitedTime;
    }

    public void setLastInvitedTime(long lastInvitedTime) {
        this.lastInvitedTime = lastInvitedTime;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }

    /**
     * Prints only id, name, picture, platform and ghwUserId; phone, group, the flags and
     * lastInvitedTime are left out.
     */
    @Override
    public String toString() {
        return "WAUser{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", platform='" + platform + '\'' +
                ", ghwUserId='" + ghwUserId + '\'' +
                '}';
    }
    
    /**
     * Android finds this static field by name to rebuild instances; createFromParcel uses the
     * private constructor, and newArray returns an array of nulls.
     */
    public static final Creator<WAUser> CREATOR = new Creator<WAUser>() {
        @Override
        public WAUser createFromParcel(Parcel source) {
            return new WAUser(source);
        }

        @Override
        public WAUser[] newArray(int size) {
            return new WAUser[size];
        }
    };
}
