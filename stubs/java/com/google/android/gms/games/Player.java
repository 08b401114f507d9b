// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {

    String getPlayerId();

    String getDisplayName();

    PlayerLevelInfo getLevelInfo();

    Uri getBannerImageLandscapeUri();

    String getBannerImageLandscapeUrl();

    Uri getBannerImagePortraitUri();

    String getBannerImagePortraitUrl();

    Uri getHiResImageUri();

    String getHiResImageUrl();

    Uri getIconImageUri();

    String getIconImageUrl();

    long getLastPlayedWithTimestamp();

    long getRetrievedTimestamp();

    boolean hasHiResImage();

    boolean hasIconImage();
}
