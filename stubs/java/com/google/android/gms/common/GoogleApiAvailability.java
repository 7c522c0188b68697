/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability (Google Play services), a
 * device service that is not rebuilt here. Written from checkPlayServices() in LoginActivityNew,
 * PhoneNumberVerification and login_activity_inner, which use getInstance,
 * isGooglePlayServicesAvailable, isUserResolvableError and getErrorDialog(...).show().
 * Play services always count as available: isGooglePlayServicesAvailable answers
 * ConnectionResult.SUCCESS, so the login screens go on to fetch their token.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Tells whether Play services can be used; here they always can. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    /** The one instance. */
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always {@link ConnectionResult#SUCCESS}. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error here can be resolved by the user: always false. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * A plain dialog naming the error code. Not reached while availability answers SUCCESS, but
     * never null, since the callers call show() on it.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // Play services' own dialog can offer to install or update the services and reports back
        // under requestCode; this one only states the code with an OK button, and requestCode is
        // ignored.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
