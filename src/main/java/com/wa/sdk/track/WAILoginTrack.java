/*
 * Declares the login tracking hooks a tracking component implements. They cover choosing and
 * counting login ways, starting and finishing platform, third-party and other logins, and showing
 * the login window.
 */
package com.wa.sdk.track;

import android.content.Context;

/**
 * Login tracking of a tracking component (see WAITrack.getLoginTrackInstance and LoginTrack).
 */
public interface WAILoginTrack {

    void ghwInitiatedLoginWay(Context context);

    void ghwPostLoginWay(Context context, String loginWayCount);

    void ghwInitiatedPlatformLogin(Context context, String channel);

    void ghwPostThirdPartyLogin(Context context, String channel, String loginStatus);

    void ghwPostWingLogin(Context context, String loginStatus);

    void ghwShowLoginWindow(Context context, boolean showDialog);
}
