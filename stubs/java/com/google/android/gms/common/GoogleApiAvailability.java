// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), not the real library:
// only the members the app calls. ConnectionResult comes from the real play-services-basement.
//
// TEST HOOK (for tests only, never called by the app): GoogleApiAvailability.setServiceMissing(true)
// makes isGooglePlayServicesAvailable answer SERVICE_MISSING until setServiceMissing(false).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile boolean serviceMissing;

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests only: true makes Play services answer SERVICE_MISSING, false SUCCESS again. */
    public static void setServiceMissing(boolean missing) {
        serviceMissing = missing;
    }

    /**
     * Ignores the context, answering SUCCESS unless the test flag is set; the library checks
     * installed Play services.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return serviceMissing ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }
}
