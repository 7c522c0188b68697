/*
 * Stand-in for com.google.android.gms.appindexing.AppIndex (Google Play services App Indexing),
 * a device service that is not rebuilt here. The callers (MainActivity, PhoneNumberVerification,
 * bookingDetails) pass AppIndex.API to GoogleApiClient.Builder.addApi and call
 * AppIndex.AppIndexApi.start/end, which do nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/** Entry points of App Indexing. */
public final class AppIndex {

    /** The App Indexing API, to pass to GoogleApiClient.Builder.addApi. */
    public static final Api API = new Api("AppIndex.API");

    /** Starts and ends indexed actions (no-ops here). */
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
