// Stand-in for Play Games Services v2 (play-services-games-v2, not served): not the real library.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface GamesSignInClient {

    /** Signs the player in; a refused sign-in answers isAuthenticated() false. */
    Task<AuthenticationResult> signIn();

    /** Tells whether the player is signed in; starts no sign-in. */
    Task<AuthenticationResult> isAuthenticated();
}
