// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

/** Every call fails with SIGN_IN_REQUIRED when no player is signed in. */
public interface AchievementsClient {

    /** The Intent that opens the achievements screen. */
    Task<Intent> getAchievementsIntent();

    Task<Void> unlockImmediate(String id);

    Task<Void> revealImmediate(String id);

    Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload);

    /** Answers whether the achievement is unlocked after the increment. */
    Task<Boolean> incrementImmediate(String id, int numSteps);

    /** Raises the steps to at least numSteps; answers whether the achievement is unlocked. */
    Task<Boolean> setStepsImmediate(String id, int numSteps);
}
