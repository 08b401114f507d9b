/*
 * Implements the SDK's social interface for Google Play Games by forwarding each call to the
 * GpgsSocialHelper singleton, except onActivityResult.
 */
package com.wa.sdk.gg.social;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.social.WAISocial;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

public class WAGGSocial extends WAISocial {

    @Override
    public void getPlayerInfo(Activity activity, WACallback<WAPlayer> callback) {
        // Does not sign in first. A failed lookup goes through the helper's failure mapping, where
        // SIGN_IN_REQUIRED becomes -605.
        GpgsSocialHelper.getInstance().getCurrentPlayer(activity, callback);
    }

    @Override
    public void signInGame(Activity activity, WACallback<WAPlayer> callback) {
        GpgsSocialHelper.getInstance().signIn(activity, callback);
    }

    @Override
    public void isGameSignedIn(Activity activity, WACallback<WAResult> callback) {
        // Reports 200 with null data when signed in, and -605 otherwise, including when the check
        // itself fails.
        GpgsSocialHelper.getInstance().checkSignedIn(activity, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always returns false, so no activity result is handled here, including the one from the
        // achievements screen.
        return false;
    }

    @Override
    public void displayAchievement(Activity activity) {
        // Passes no callback, so the caller never learns of a failure.
        GpgsSocialHelper.getInstance().displayAchievement(activity);
    }

    @Override
    public void displayAchievement(Activity activity, WACallback<WAResult> callback) {
        GpgsSocialHelper.getInstance().displayAchievement(activity, callback);
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GpgsSocialHelper.getInstance().unlockAchievement(activity, achievementId, callback);
    }

    @Override
    public void revealAchievement(Activity activity, String achievementId, WACallback<WAUpdateAchievementResult> callback) {
        GpgsSocialHelper.getInstance().revealAchievement(activity, achievementId, callback);
    }

    @Override
    public void loadAchievements(Activity activity, boolean forceReload, WACallback<WALoadAchievementResult> callback) {
        // forceReload is handed to Play Games unchanged. A load with no achievements still
        // succeeds with code 200.
        GpgsSocialHelper.getInstance().loadAchievements(activity, forceReload, callback);
    }

    @Override
    public void increaseAchievement(Activity activity, String achievementId, int incrementAmount, WACallback<WAUpdateAchievementResult> callback) {
        // The callback's result also says whether the increment unlocked the achievement.
        GpgsSocialHelper.getInstance().increaseAchievement(activity, achievementId, incrementAmount, callback);
    }

    @Override
    public void setStepsAchievement(Activity activity, String achievementId, int steps, WACallback<WAUpdateAchievementResult> callback) {
        GpgsSocialHelper.getInstance().setStepsAchievement(activity, achievementId, steps, callback);
    }
}
