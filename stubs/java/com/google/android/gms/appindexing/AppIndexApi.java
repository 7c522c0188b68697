/*
 * Stand-in for com.google.android.gms.appindexing.AppIndexApi (Google Play services App
 * Indexing), a device service that is not rebuilt here. The callers (onStart/onStop of
 * MainActivity, PhoneNumberVerification and bookingDetails) call AppIndex.AppIndexApi.start and
 * .end and ignore the results, so both do nothing and never throw.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/** Reports the start and end of user actions to App Indexing; here it reports nothing. */
public final class AppIndexApi {

    AppIndexApi() {
    }

    /** Does nothing: nothing is indexed. */
    public void start(GoogleApiClient client, Action action) {
    }

    /** Does nothing: nothing is indexed. */
    public void end(GoogleApiClient client, Action action) {
    }
}
