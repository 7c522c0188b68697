/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services), a
 * device service that is not rebuilt here. Written from MainActivity, PhoneNumberVerification and
 * bookingDetails, which build one with new GoogleApiClient.Builder(context).addApi(AppIndex.API)
 * .build() and call connect() in onStart and disconnect() in onStop (TostTestActivity only
 * declares a field). There is no service to connect to: connect and disconnect do nothing and
 * never throw.
 */
package com.google.android.gms.common.api;

import android.content.Context;

/** A client of Play services APIs; here it connects to nothing. */
public class GoogleApiClient {

    GoogleApiClient() {
    }

    /** Does nothing: there is no Play services connection. */
    public void connect() {
    }

    /** Does nothing: there is no Play services connection. */
    public void disconnect() {
    }

    /** Builds a {@link GoogleApiClient}. */
    public static final class Builder {

        /** A builder for the given context (which the stand-in does not need). */
        public Builder(Context context) {
        }

        /** Accepts an API to use; the stand-in client uses none. */
        public Builder addApi(Api api) {
            return this;
        }

        /** A new client. */
        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
