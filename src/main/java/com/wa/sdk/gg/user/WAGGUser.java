/*
 * Adapts Google Play's in-app review to the user component interface. It holds no state, so
 * initialize, logout and activity results do nothing. openReview chains two asynchronous Play
 * tasks, first requesting review information and then launching the flow with it, and reports to
 * the callback from their completion listeners.
 */
package com.wa.sdk.gg.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;

/**
 * Google user component (platform "GOOGLE", module "USR"). It only runs Google Play's in-app
 * review; Google account login is not offered here.
 */
public class WAGGUser extends WAIUser {

    @Override
    public void initialize(Context context) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The review flow reports through Play task listeners, not activity results, so this
        // method never handles a result.
        return false;
    }

    @Override
    public void login(Activity activity, boolean checkSavedUser, WACallback<WALoginResult> callback, String selectedExtInfo) {
        if (callback != null) {
            // Fails at once with a null result; when the callback is null, nothing is reported.
            callback.onError(400, "Google login is not supported", null, null);
        }
    }

    @Override
    public void logout() {
    }

    /**
     * Requests the review flow, then launches it. The flow never tells whether the user rated, so
     * its end is reported as onSuccess(200, ..., true); a failure of either step as onError(400).
     */
    @Override
    public void openReview(final Activity activity, final WACallback<Boolean> callback) {
        // A new ReviewManager is made from the given activity on every call.
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (!request.isSuccessful()) {
                LogUtil.e(GgConstants.TAG, "Request review flow failed: " + request.getException());
                if (callback != null) {
                    callback.onError(400, "Request review flow failed", false, request.getException());
                }
                return;
            }
            // The launch must wait for the request, because it needs the ReviewInfo that
            // request.getResult returns.
            manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(launch -> {
                if (!launch.isSuccessful()) {
                    LogUtil.e(GgConstants.TAG, "Launch review flow failed: " + launch.getException());
                    if (callback != null) {
                        // Both failure paths pass false as the result, together with the task's
                        // exception; only the message tells which step failed.
                        callback.onError(400, "Launch review flow failed", false, launch.getException());
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(200, "Review flow finished", true);
                }
            });
        });
    }
}
