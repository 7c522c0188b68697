/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services), a device service
 * that is not rebuilt here. It is only the type of AppIndex.API, which the callers (MainActivity,
 * PhoneNumberVerification, bookingDetails) pass to GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient may use. */
public final class Api {

    private final String name;

    /** An API with the given name. */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
