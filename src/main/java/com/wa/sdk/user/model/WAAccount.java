package com.wa.sdk.user.model;

/**
 * A platform account bound to the WA user: the platform name and the user id on that platform.
 * The no-arg constructor and setters let the login session cache rebuild it from JSON.
 */
public class WAAccount {

    private String platform;
    private String platformUserId;

    public WAAccount() {
    }

    public WAAccount(String platform, String platformUserId) {
        this.platform = platform;
        this.platformUserId = platformUserId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    @Override
    public String toString() {
        return "WAAccount{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                '}';
    }
}
