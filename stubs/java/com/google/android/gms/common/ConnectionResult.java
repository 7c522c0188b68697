/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services), a device
 * service that is not rebuilt here. The callers (checkPlayServices in LoginActivityNew,
 * PhoneNumberVerification and login_activity_inner) only compare the availability code with
 * SUCCESS, so that constant is all there is.
 */
package com.google.android.gms.common;

/** Result codes of Play services checks. */
public final class ConnectionResult {

    /** Play services are present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
