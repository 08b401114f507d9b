/*
 * Declares what an app wall component must do: show or hide its entry icon on a given activity.
 */
package com.wa.sdk.apw;

import android.app.Activity;

/**
 * Base for app wall components (platform "WAAPW", module "APW").
 */
public abstract class WAIApw {

    public abstract void showEntryFlowIcon(Activity activity);

    public abstract void hideEntryFlowIcon(Activity activity);
}
