package com.wa.sdk.apw;

import android.app.Activity;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;

/**
 * App wall common API proxy class.<br>
 *
 */
public final class WAApwProxy {

    /**
     * Show the icon for Entry Flow.
     *
     * @param activity the activity
     */
    public static void showEntryFlowIcon(Activity activity) {
        // The component is looked up again on every call and never cached. If the "WAAPW" platform
        // has no "APW" component, the call only logs and returns.
        WAIApw component = WAComponentFactory
                .createComponent("WAAPW", "APW");
        if (component == null) {
            LogUtil.e("WA_INTERFACE_3.20.0", "App wall module dose not supported");
        } else {
            component.showEntryFlowIcon(activity);
        }
    }

    /**
     * Hide the icon for Entry Flow.
     *
     * @param activity the activity
     */
    public static void hideEntryFlowIcon(Activity activity) {
        // This mirrors showEntryFlowIcon: the lookup repeats on each call, and a missing component
        // is only logged.
        WAIApw component = WAComponentFactory
                .createComponent("WAAPW", "APW");
        if (component == null) {
            LogUtil.e("WA_INTERFACE_3.20.0", "App wall module dose not supported");
        } else {
            component.hideEntryFlowIcon(activity);
        }
    }
}
