/*
 * Process-wide singleton that forwards login-flow tracking calls to a login tracker obtained from
 * a tracking component, which WAComponentFactory creates lazily from the keys "WINGA" and "TRA".
 * Every public method looks the delegate up first and then forwards its arguments unchanged. If
 * the component or its login tracker is unavailable, the call does nothing, and the lookup is
 * tried again on the next call because null is never cached.
 */
package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;

public class LoginTrack {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile LoginTrack loginTrack;
    private static volatile WAILoginTrack waLoginTrackInstance;

    private LoginTrack(){}

    public static LoginTrack getInstance() {
        // The first check skips the lock once set; the second, inside the lock, stops two racing
        // threads from both constructing.
        if (loginTrack == null) {
            synchronized (LoginTrack.class) {
                if (loginTrack == null){
                    loginTrack = new LoginTrack();
                }
            }
        }
        return loginTrack;
    }

    /**
     * A null component returns null uncached. The base WAITrack returns null from
     * getLoginTrackInstance, which also leaves the field null, so the lookup repeats on the next
     * call.
     */
    private WAILoginTrack getWALoginTrack(){
        if (waLoginTrackInstance == null){
            if (waLoginTrackInstance == null){
                WAITrack track = WAComponentFactory.createComponent("WINGA", "TRA");
                if (track == null){
                    return null;
                }else {
                    waLoginTrackInstance = (WAILoginTrack) track.getLoginTrackInstance();
                }
            }
        }
        return waLoginTrackInstance;
    }

    public void ghwInitiatedLoginWay(Context context) {
        // A local copy is null-checked and then used, so the forward uses the same delegate it
        // checked.
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwInitiatedLoginWay(context);
        }
    }

    public void ghwPostLoginWay(Context context, String loginWayCount) {
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwPostLoginWay(context, loginWayCount);
        }
    }

    public void ghwInitiatedPlatformLogin(Context context, String channel) {
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwInitiatedPlatformLogin(context, channel);
        }
    }

    public void ghwPostThirdPartyLogin(Context context, String channel, String loginStatus) {
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwPostThirdPartyLogin(context, channel, loginStatus);
        }
    }

    public void ghwPostWingLogin(Context context, String loginStatus) {
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwPostWingLogin(context, loginStatus);
        }
    }

    public void ghwShowLoginWindow(Context context, boolean showDialog) {
        WAILoginTrack wa = getWALoginTrack();
        if (wa != null){
            wa.ghwShowLoginWindow(context, showDialog);
        }
    }
}
