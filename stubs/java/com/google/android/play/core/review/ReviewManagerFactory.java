/*
 * Stand-in for Google Play's in-app review API (com.google.android.play:review): not the real library.
 * The real flow needs the Play Store, which these machines lack. This stand-in completes the flow at
 * once: requestReviewFlow gives a ReviewInfo and launchReviewFlow ends successfully, showing nothing
 * (the real flow never says whether the user rated either).
 */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
