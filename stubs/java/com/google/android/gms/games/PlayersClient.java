// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface PlayersClient {

    /** Fails with SIGN_IN_REQUIRED when no player is signed in. */
    Task<Player> getCurrentPlayer();
}
