/*
 * Connects the SDK's social calls to Google Play Games Services through one shared instance. Each
 * public method starts a Play Games task for the given Activity and passes its success or failure
 * to a private handler. That handler builds an SDK result model and reports it through
 * notifySuccess or notifyFailure, both of which skip a null callback. Sign-in continues into a
 * player lookup, so its callback receives the converted player. toWAPlayer and toWAAchievements
 * copy player and achievement data into SDK models. Code 200 marks success, and -605 marks a
 * missing sign-in.
 */
package com.wa.sdk.gg.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.gg.GgConstants;
import com.wa.sdk.social.model.WAAchievement;
import com.wa.sdk.social.model.WALoadAchievementResult;
import com.wa.sdk.social.model.WAPlayer;
import com.wa.sdk.social.model.WAPlayerLevel;
import com.wa.sdk.social.model.WAPlayerLevelInfo;
import com.wa.sdk.social.model.WAUpdateAchievementResult;

import java.util.ArrayList;
import java.util.List;

public final class GpgsSocialHelper {

    /**
     * Request code for starting the achievements screen, taken from the callback manager's
     * DisplayAchievement offset.
     */
    private static final int displayAchievementRequestCode =
            WACallbackManagerImpl.RequestCodeOffset.DisplayAchievement.toRequestCode();

    /**
     * Created lazily by getInstance and never reset.
     */
    private static GpgsSocialHelper instance = null;

    private GpgsSocialHelper() {

    }

    public static GpgsSocialHelper getInstance() {
        // The class lock makes the null check and the creation one step, so concurrent first calls
        // get the same instance.
        synchronized (GpgsSocialHelper.class) {
            if (null == instance) {
                instance = new GpgsSocialHelper();
            }
        }
        return instance;
    }

    // player info
    public void getCurrentPlayer(Activity activity, final WACallback<WAPlayer> callback) {
        PlayersClient playersClient = PlayGames.getPlayersClient(activity);
        playersClient.getCurrentPlayer()
                .addOnSuccessListener(player -> onPlayerLoaded(callback, player))
                .addOnFailureListener(e -> onPlayerFailure(callback, e));
    }

    /**
     * An unauthenticated result is reported as 400. An authenticated one goes on to
     * getCurrentPlayer with the same callback, so the caller hears once, with the player or an
     * error.
     */
    public void signIn(Activity activity, final WACallback<WAPlayer> callback) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        gamesSignInClient.signIn()
                .addOnSuccessListener(authenticationResult -> onSignInResult(activity, callback, authenticationResult))
                .addOnFailureListener(e -> onSignInFailure(callback, e));
    }

    /**
     * Generic so any callback type can be passed. Success always delivers null data.
     */
    public <T> void checkSignedIn(Activity activity, final WACallback<T> callback) {
        PlayGames.getGamesSignInClient(activity).isAuthenticated()
                .addOnSuccessListener(authenticationResult -> onAuthenticationResult(callback, authenticationResult))
                .addOnFailureListener(e -> onSignInCheckFailure(callback, e));
    }

    // achievements
    public void displayAchievement(Activity activity) {
        // With no callback, a failure to get the achievements intent is only logged, and only when
        // it is an ApiException.
        displayAchievement(activity, null);
    }

    /**
     * On success the callback is never invoked. The intent is launched, and its outcome returns as
     * an activity result under displayAchievementRequestCode.
     */
    public void displayAchievement(Activity activity, WACallback<WAResult> callback) {
        PlayGames.getAchievementsClient(activity).getAchievementsIntent()
                .addOnSuccessListener(intent -> launchAchievementsIntent(activity, intent))
                .addOnFailureListener(e -> onDisplayFailure(callback, e));
    }

    public void unlockAchievement(Activity activity, final String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        PlayGames.getAchievementsClient(activity).unlockImmediate(achievementId)
                .addOnSuccessListener(result -> onUnlockSuccess(achievementId, callback, result))
                .addOnFailureListener(e -> onUnlockFailure(callback, e));
    }

    public void revealAchievement(Activity activity, final String achievementId, final WACallback<WAUpdateAchievementResult> callback) {
        PlayGames.getAchievementsClient(activity).revealImmediate(achievementId)
                .addOnSuccessListener(result -> onRevealSuccess(achievementId, callback, result))
                .addOnFailureListener(e -> onRevealFailure(callback, e));
    }

    public void loadAchievements(Activity activity, boolean forceReload, final WACallback<WALoadAchievementResult> callback) {
        PlayGames.getAchievementsClient(activity).load(forceReload)
                .addOnSuccessListener(annotatedBuffer -> onLoadSuccess(callback, annotatedBuffer))
                .addOnFailureListener(e -> onLoadFailure(callback, e));
    }

    public void increaseAchievement(Activity activity, String achievementId, int incrementAmount, final WACallback<WAUpdateAchievementResult> callback) {
        PlayGames.getAchievementsClient(activity).incrementImmediate(achievementId, incrementAmount)
                .addOnSuccessListener(result -> onIncreaseSuccess(achievementId, callback, result))
                .addOnFailureListener(e -> onIncrementFailure(callback, e));
    }

    public void setStepsAchievement(Activity activity, String achievementId, int steps, final WACallback<WAUpdateAchievementResult> callback) {
        PlayGames.getAchievementsClient(activity).setStepsImmediate(achievementId, steps)
                .addOnSuccessListener(result -> onSetStepsSuccess(achievementId, callback, result))
                .addOnFailureListener(e -> onSetStepsFailure(callback, e));
    }

    private static void onAuthenticationResult(WACallback callback, AuthenticationResult authenticationResult) {
        if (null == callback) {
            return;
        }
        // Not authenticated is reported as -605, the same code notifyFailure uses for
        // SIGN_IN_REQUIRED.
        if (authenticationResult.isAuthenticated()) {
            callback.onSuccess(200, "success", null);
        } else {
            LogUtil.e(GgConstants.TAG, "isSignedIn: isAuthenticated return false, need sign");
            callback.onError(-605, "isSignedIn: isAuthenticated return false, need sign", null, null);
        }
    }

    private static void launchAchievementsIntent(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, displayAchievementRequestCode);
    }

    private void onUnlockSuccess(String achievementId, WACallback callback, Void result) {
        WAUpdateAchievementResult unlockResult = new WAUpdateAchievementResult(200, "Unlock achievement success!");
        unlockResult.setAchievementId(achievementId);
        notifySuccess(callback, unlockResult.getMessage(), unlockResult);
    }

    private void onRevealSuccess(String achievementId, WACallback callback, Void result) {
        WAUpdateAchievementResult revealResult = new WAUpdateAchievementResult(200, "reveal achievement success!");
        revealResult.setAchievementId(achievementId);
        notifySuccess(callback, revealResult.getMessage(), revealResult);
    }

    private void onIncreaseSuccess(String achievementId, WACallback callback, Boolean result) {
        WAUpdateAchievementResult increaseResult = new WAUpdateAchievementResult(200, "Increase achievement success!");
        increaseResult.setAchievementId(achievementId);
        // The Boolean delivered by incrementImmediate is stored as the unlocked flag.
        increaseResult.setUnlocked(result);
        notifySuccess(callback, increaseResult.getMessage(), increaseResult);
    }

    private void onSetStepsSuccess(String achievementId, WACallback callback, Boolean result) {
        WAUpdateAchievementResult setStepsResult = new WAUpdateAchievementResult(200, "Set achievement step success!");
        setStepsResult.setAchievementId(achievementId);
        // As with incrementing, the task's Boolean becomes the unlocked flag.
        setStepsResult.setUnlocked(result);
        notifySuccess(callback, setStepsResult.getMessage(), setStepsResult);
    }

    /**
     * The loaded achievements are converted by toWAAchievements before being reported, and the
     * buffer is released once they are copied.
     */
    private void onLoadSuccess(WACallback callback, AnnotatedData<AchievementBuffer> annotatedBuffer) {
        WALoadAchievementResult result = new WALoadAchievementResult(200, "Load achievement success");
        AchievementBuffer buffer = annotatedBuffer.get();
        // toWAAchievements returns null for a null or empty buffer, so addAll receives null in
        // that case.
        result.addAll(toWAAchievements(buffer));
        // Release must come after toWAAchievements has copied every entry into plain objects.
        if (buffer != null) {
            buffer.release();
        }
        notifySuccess(callback, result.getMessage(), result);
    }

    private void onPlayerLoaded(WACallback waCallback, Player player) {
        // A null message makes notifySuccess fall back to "success". A null player is passed on as
        // null data.
        notifySuccess(waCallback, null, toWAPlayer(player));
    }

    private void onSignInResult(Activity activity, WACallback callback, AuthenticationResult result) {
        if (result.isAuthenticated()) {
            getCurrentPlayer(activity, callback);
        } else {
            if (null != callback) {
                callback.onError(400, "signIn isAuthenticated false", null, null);
            }
        }
    }

    private void onLoadFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onUnlockFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onRevealFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onSetStepsFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onIncrementFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onSignInFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    /**
     * Unlike notifyFailure, every failure of the sign-in check is reported as -605 with the raw
     * exception message, not only SIGN_IN_REQUIRED.
     */
    private static void onSignInCheckFailure(WACallback callback, Exception e) {
        LogUtil.e(GgConstants.TAG, "isSignedIn: isAuthenticated failure -> " + e.getMessage());
        if (null != callback) {
            callback.onError(-605, e.getMessage(), null, e);
        }
    }

    private void onPlayerFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    private void onDisplayFailure(WACallback callback, Exception e) {
        notifyFailure(callback, e);
    }

    /**
     * Returns null for a null player. The platform tag is "GOOGLE", name and display name both
     * take the Play Games display name, and the title is always empty.
     */
    private WAPlayer toWAPlayer(Player gsPlayer) {
        if (gsPlayer == null) return null;
        WAPlayer waPlayer = new WAPlayer("GOOGLE");
        waPlayer.setPlayerId(gsPlayer.getPlayerId());
        waPlayer.setDisplayName(gsPlayer.getDisplayName());
        waPlayer.setName(gsPlayer.getDisplayName());
        waPlayer.setTitle("");

        PlayerLevelInfo gsLevelInfo = gsPlayer.getLevelInfo();
        // Level data is copied only when Play Games supplies it. The current and next levels are
        // rebuilt field by field into new SDK level objects.
        if (gsLevelInfo != null) {
            WAPlayerLevelInfo levelInfo = new WAPlayerLevelInfo();
            PlayerLevel gsCurrentLevel = gsLevelInfo.getCurrentLevel();

            WAPlayerLevel currentLevel = new WAPlayerLevel();
            currentLevel.setLevelNumber(gsCurrentLevel.getLevelNumber());
            currentLevel.setMaxXp(gsCurrentLevel.getMaxXp());
            currentLevel.setMinXp(gsCurrentLevel.getMinXp());

            levelInfo.setCurrentLevel(currentLevel);
            levelInfo.setCurrentXpTotal(gsLevelInfo.getCurrentXpTotal());
            levelInfo.setLastLevelUpTimestamp(gsLevelInfo.getLastLevelUpTimestamp());

            PlayerLevel gsNextLevel = gsLevelInfo.getNextLevel();
            WAPlayerLevel nextLevel = new WAPlayerLevel();
            nextLevel.setLevelNumber(gsNextLevel.getLevelNumber());
            nextLevel.setMaxXp(gsNextLevel.getMaxXp());
            nextLevel.setMinXp(gsNextLevel.getMinXp());

            levelInfo.setNextLevel(nextLevel);
            levelInfo.setMaxLevel(gsLevelInfo.isMaxLevel());

            waPlayer.setLevelInfo(levelInfo);
        }
        waPlayer.setBannerImageLandScapeUri(gsPlayer.getBannerImageLandscapeUri());
        waPlayer.setBannerImageLandScapeUrl(gsPlayer.getBannerImageLandscapeUrl());
        waPlayer.setBannerImagePortraitUri(gsPlayer.getBannerImagePortraitUri());
        waPlayer.setBannerImagePortraitUrl(gsPlayer.getBannerImagePortraitUrl());
        waPlayer.setHiResImageUri(gsPlayer.getHiResImageUri());
        waPlayer.setHiResImageUrl(gsPlayer.getHiResImageUrl());
        waPlayer.setIconImageUri(gsPlayer.getIconImageUri());
        waPlayer.setIconImageUrl(gsPlayer.getIconImageUrl());
        waPlayer.setLastPlayedWithTimestamp(gsPlayer.getLastPlayedWithTimestamp());
        waPlayer.setRetrievedTimestamp(gsPlayer.getRetrievedTimestamp());
        waPlayer.setHasHiResImage(gsPlayer.hasHiResImage());
        waPlayer.setHasIconImage(gsPlayer.hasIconImage());
        return waPlayer;
    }

    private List<WAAchievement> toWAAchievements(AchievementBuffer gsBuffer) {
        // Returns null instead of an empty list when the buffer is null or has no entries. Null
        // entries are skipped.
        if (gsBuffer == null || gsBuffer.getCount() < 1) {
            return null;
        } else {
            List<WAAchievement> achievements = new ArrayList<WAAchievement>();
            for (Achievement gsAchievement : gsBuffer) {
                if (gsAchievement == null) continue;
                WAAchievement achievement = new WAAchievement();
                achievement.setAchievementId(gsAchievement.getAchievementId());
                achievement.setName(gsAchievement.getName());
                // Standard maps to 0 and incremental to 1, and only incremental achievements get
                // step values. Any other type leaves the type unset.
                switch (gsAchievement.getType()) {
                    case Achievement.TYPE_STANDARD:
                        achievement.setType(0);
                        break;
                    case Achievement.TYPE_INCREMENTAL:
                        achievement.setType(1);
                        achievement.setCurrentSteps(gsAchievement.getCurrentSteps());
                        achievement.setFormattedCurrentSteps(gsAchievement.getFormattedCurrentSteps());
                        achievement.setFormattedTotalSteps(gsAchievement.getFormattedTotalSteps());
                        achievement.setTotalSteps(gsAchievement.getTotalSteps());
                        break;
                }
                // State numbers run opposite to progress: hidden is 2, revealed is 1, unlocked is
                // 0. So a revealed incremental achievement ends with type 1 and state 1.
                switch (gsAchievement.getState()) {
                    case Achievement.STATE_HIDDEN:
                        achievement.setState(2);
                        break;
                    case Achievement.STATE_REVEALED:
                        achievement.setState(1);
                        break;
                    case Achievement.STATE_UNLOCKED:
                        achievement.setState(0);
                        break;
                }
                achievement.setDescription(gsAchievement.getDescription());
                achievement.setLastUpdatedTimestamp(gsAchievement.getLastUpdatedTimestamp());
                achievement.setRevealedImageUri(gsAchievement.getRevealedImageUri());
                achievement.setUnlockedImageUri(gsAchievement.getUnlockedImageUri());
                achievement.setXpValue(gsAchievement.getXpValue());

                achievements.add(achievement);
            }
            return achievements;
        }
    }

    private <T> void notifySuccess(WACallback<T> callback, String msg, T data) {
        if (null != callback) {
            // Every success is reported with code 200, and a null or empty message becomes
            // "success".
            callback.onSuccess(200, TextUtils.isEmpty(msg) ? "success" : msg, data);
        }
    }

    /**
     * A plain exception gives code 400 with its own message. An ApiException is logged and uses
     * its status code as the code and that status's name as the message. For example, a
     * NETWORK_ERROR status is passed on with that constant's value and the message
     * "NETWORK_ERROR".
     */
    private <T> void notifyFailure(WACallback<T> callback, Exception e) {
        String msg = e.getMessage();
        int code = 400;
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            // a required sign-in is reported with the SDK's own sign-in code
            code = statusCode == CommonStatusCodes.SIGN_IN_REQUIRED ? -605 : statusCode;
            msg = CommonStatusCodes.getStatusCodeString(statusCode);
            LogUtil.e(GgConstants.TAG, "Game Service Failure, Status Code:" + statusCode + ", Debug Message:" + msg);
        }
        if (null != callback) {
            callback.onError(code, msg, null, e);
        }
    }

}
