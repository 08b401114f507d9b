/*
 * Carries a result code and message from WAResult plus user-center info, a user name and password,
 * app and server names, and a recharge center domain, and it is Parcelable. writeToParcel writes
 * the code, the message and the six strings through their getters. The protected Parcel
 * constructor reads them back through the setters in the same order, so a new field must sit at
 * the same position in both.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public class WAUserCenterResult extends WAResult implements Parcelable {

    public WAUserCenterResult() {
    }

    private String userCenterInfo;
    private String userName;
    private String password;
    private String appName;
    private String serverName;
    private String rechargeCenterDomain;

    public WAUserCenterResult(int code, String message) {
        super(code, message);
    }

    /**
     * Fills only three strings; appName, serverName and rechargeCenterDomain stay null until their
     * setters run, and code and message come from WAResult's no-arg constructor.
     */
    public WAUserCenterResult(String userCenterInfo, String userName, String password) {
        this.userCenterInfo = userCenterInfo;
        this.userName = userName;
        this.password = password;
    }

    public String getUserCenterInfo() {
        return this.userCenterInfo;
    }
    public void setUserCenterInfo(String userCenterInfo) {
        this.userCenterInfo = userCenterInfo;
    }
    public String getUserName() {
        return this.userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return this.password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getAppName() {
        return this.appName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getServerName() {
        return this.serverName;
    }
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
    public String getRechargeCenterDomain() {
        return this.rechargeCenterDomain;
    }
    public void setRechargeCenterDomain(String rechargeCenterDomain) {
        this.rechargeCenterDomain = rechargeCenterDomain;
    }

    /**
     * Goes through the public setters rather than the fields, so a subclass that overrides one of
     * them will have that override run while unparceling.
     */
    protected WAUserCenterResult(Parcel in) {
        setCode(in.readInt());
        setMessage(in.readString());
        setUserCenterInfo(in.readString());
        setUserName(in.readString());
        setPassword(in.readString());
        setAppName(in.readString());
        setServerName(in.readString());
        setRechargeCenterDomain(in.readString());
    }

    /**
     * createFromParcel uses the protected Parcel constructor, and newArray returns an array of
     * nulls.
     */
    public static final Creator<WAUserCenterResult> CREATOR = new Creator<WAUserCenterResult>() {
        @Override
        public WAUserCenterResult createFromParcel(Parcel in) {
            return new WAUserCenterResult(in);
        }

        @Override
        public WAUserCenterResult[] newArray(int size) {
            return new WAUserCenterResult[size];
        }
    };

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
        dest.writeString(getUserCenterInfo());
        dest.writeString(getUserName());
        dest.writeString(getPassword());
        dest.writeString(getAppName());
        dest.writeString(getServerName());
        dest.writeString(getRechargeCenterDomain());
    }

    /**
     * Prints all six strings, password included, then appends WAResult's own toString after the
     * closing brace.
     */
    @Override
    public String toString() {
        return "WAUserCenterResult{" +
                "userCenterInfo='" + userCenterInfo + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                ", appName='" + appName + '\'' +
                ", serverName='" + serverName + '\'' +
                ", rechargeCenterDomain='" + rechargeCenterDomain + '\'' +
                '}' + super.toString();
    }
}
