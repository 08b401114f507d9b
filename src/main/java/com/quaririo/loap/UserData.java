/*
 * Holds the one process-wide SDK session, created when the class loads. Its fields start as "" and
 * each is volatile on its own, so a reader can see a new token next to an old user id.
 */
package com.quaririo.loap;

/**
 * The current SDK session. Empty or null token = no session.
 */
public class UserData {
    private static final UserData sInstance = new UserData();

    // Written by SDK callbacks, read from the JS bridge thread as well.
    public volatile String sdkPlatform = "";
    public volatile String sdkToken = "";
    public volatile String sdkUserId = "";

    private UserData() {
    }

    public static UserData getInstance() {
        return sInstance;
    }
}
