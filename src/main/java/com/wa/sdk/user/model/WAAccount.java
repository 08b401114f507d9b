/*
 * Immutable pair of a platform name and a platform user id, both fixed by the constructor with no
 * setters. Nothing checks them, so either may be null. toString quotes both for logs.
 */
package com.wa.sdk.user.model;

/**
 * A platform account bound to the WA user: the platform name and the user id on that platform.
 */
public class WAAccount {

    private final String platform;
    private final String platformUserId;

    public WAAccount(String platform, String platformUserId) {
        this.platform = platform;
        this.platformUserId = platformUserId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    @Override
    public String toString() {
        return "WAAccount{" +
                "platform='" + platform + '\'' +
                ", platformUserId='" + platformUserId + '\'' +
                '}';
    }
}
