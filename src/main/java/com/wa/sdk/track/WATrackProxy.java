/*
 * Fans one event out to the tracking components. With tracking off nothing happens. Otherwise each
 * platform registered under module "TRA" that the event enables is built and handed the event.
 */
package com.wa.sdk.track;

import android.content.Context;

import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.model.WAEvent;

/**
 * Hands an event to every tracking component whose channel the event leaves enabled.
 */
public final class WATrackProxy {

    public static void trackEvent(Context context, WAEvent event) {
        if (!WASdkProperties.getInstance().isTrackingEnabled()) {
            return;
        }
        for (String platform : WASdkProperties.getInstance().getComponentsByModule("TRA").keySet()) {
            if (!event.isChannelEnabled(platform)) {
                continue;
            }
            WAITrack track = WAComponentFactory.createComponent(platform, "TRA");
            // A platform the factory returns null for is skipped.
            if (null != track) {
                track.trackEvent(context, event);
            }
        }
    }
}
