// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games.achievement;

import android.net.Uri;

public interface Achievement {

    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;

    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;
    int STATE_HIDDEN = 2;

    String getAchievementId();

    String getName();

    String getDescription();

    int getType();

    int getState();

    /** Incremental achievements only. */
    int getCurrentSteps();

    String getFormattedCurrentSteps();

    int getTotalSteps();

    String getFormattedTotalSteps();

    long getLastUpdatedTimestamp();

    Uri getRevealedImageUri();

    Uri getUnlockedImageUri();

    long getXpValue();
}
