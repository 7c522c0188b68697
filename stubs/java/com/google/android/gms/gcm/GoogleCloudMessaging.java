/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging), a device
 * service that is not rebuilt here. PhoneNumberVerification and login_activity_inner pass
 * GoogleCloudMessaging.INSTANCE_ID_SCOPE to InstanceID.getToken, where LoginActivityNew passes
 * the literal "GCM" for the same thing; so the constant is "GCM". Nothing else is used.
 */
package com.google.android.gms.gcm;

/** Google Cloud Messaging constants. */
public final class GoogleCloudMessaging {

    /** The token scope for messaging. */
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
