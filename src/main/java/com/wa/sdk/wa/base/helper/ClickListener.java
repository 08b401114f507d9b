/*
 * Filters repeated taps on a view before they reach subclass code.
 */
package com.wa.sdk.wa.base.helper;

import android.os.SystemClock;
import android.view.View;

import com.wa.sdk.common.WAConfig;

/**
 * Against fast repeated taps: a tap within WAConfig.PREVENT_MULTIPLE_TAP_TIME of the last handled tap is
 * ignored; any other tap goes to onViewClick.
 */
public abstract class ClickListener implements View.OnClickListener {

    /**
     * Starts one interval back, so the first tap is always handled.
     */
    private long lastClickTime = -WAConfig.PREVENT_MULTIPLE_TAP_TIME;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes, so editing the clock cannot block taps or
        // let them through.
        if (now - lastClickTime < WAConfig.PREVENT_MULTIPLE_TAP_TIME) {
            return;
        }
        // Ignored taps do not move the window, so steady tapping still gets through once per
        // interval.
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
