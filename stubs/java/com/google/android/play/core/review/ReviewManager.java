/*
 * Stand-in for Google Play's in-app review API (com.google.android.play:review): not the real library.
 * Both steps of the flow complete at once with success, as tasks of the served Play services library.
 * TEST HOOK (for tests only, never called by the app): ReviewManager.setLaunchFails(true) makes every
 * launched flow fail, as when Play can't show one, until it is set back to false.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {

    private static volatile boolean launchFails;

    ReviewManager() {
    }

    public static void setLaunchFails(boolean fails) {
        launchFails = fails;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    /**
     * Both arguments go unused here; the library opens its review screen over that activity using
     * that ReviewInfo.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return launchFails ? Tasks.forException(new IllegalStateException("Review flow could not be shown"))
                : Tasks.forResult(null);
    }
}
