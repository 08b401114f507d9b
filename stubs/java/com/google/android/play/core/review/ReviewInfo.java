/*
 * Stand-in for Google Play's in-app review API (com.google.android.play:review): not the real library.
 * The ticket that requestReviewFlow hands to launchReviewFlow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {

    ReviewInfo() {
    }
}
