/*
 * Carries a result code and message from WAResult plus a character id, short URL, uid and info
 * string, and can be passed between components as a Parcelable. writeToParcel and the protected
 * Parcel constructor share one field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public class WAShortUrlResult extends WAResult implements Parcelable {

    private String characterId;
    private String shortUrl;
    private String uid;
    private String info;

    public WAShortUrlResult() { }

    public WAShortUrlResult(int code, String message) {
        super(code, message);
    }

    /**
     * Sets only the four strings; code and message come from WAResult's no-arg constructor.
     */
    public WAShortUrlResult(String characterId, String shortUrl, String uid, String info) {
        this.characterId = characterId;
        this.shortUrl = shortUrl;
        this.uid = uid;
        this.info = info;
    }

    /**
     * Reads code, message and the four strings in the same order writeToParcel writes them, and
     * any new field must take the same position in both.
     */
    protected WAShortUrlResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        characterId = in.readString();
        shortUrl = in.readString();
        uid = in.readString();
        info = in.readString();
    }

    /**
     * createFromParcel goes through the protected Parcel constructor, and newArray returns an
     * array of nulls.
     */
    public static final Creator<WAShortUrlResult> CREATOR = new Creator<WAShortUrlResult>() {
        @Override
        public WAShortUrlResult createFromParcel(Parcel in) {
            return new WAShortUrlResult(in);
        }

        @Override
        public WAShortUrlResult[] newArray(int size) {
            return new WAShortUrlResult[size];
        }
    };

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Reads the inherited code, message and data fields directly. data is printed here but is not
     * written by writeToParcel, so it does not survive a parcel round trip.
     */
    @Override
    public String toString() {
        return "WAShortUrlResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", characterId='" + characterId + '\'' +
                ", shortUrl='" + shortUrl + '\'' +
                ", uid='" + uid + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getCode());
        dest.writeString(getMessage());
        dest.writeString(characterId);
        dest.writeString(shortUrl);
        dest.writeString(uid);
        dest.writeString(info);
    }
}
