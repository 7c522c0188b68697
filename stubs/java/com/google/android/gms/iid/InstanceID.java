/*
 * Stand-in for com.google.android.gms.iid.InstanceID (Google Play services instance IDs), a
 * device service that is not rebuilt here. Written from LoginActivityNew, PhoneNumberVerification
 * and login_activity_inner: InstanceID.getInstance(this), then on a worker thread
 * getToken(senderId, scope, null), whose result the app sends to the server as cust_device_id
 * and saves as its "gcmToken" preference. Login waits until a token has come, so getToken must
 * answer with a non-null token and must not block.
 * The token is made once per install: a random UUID, kept in a SharedPreferences file of its own
 * on first call and returned as it is on every later call, whatever the sender and scope.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/** Gives this install's instance token. */
public class InstanceID {

    private static final String PREFERENCES = "com.google.android.gms.iid.InstanceID";
    private static final String TOKEN_KEY = "token";
    private static final Object LOCK = new Object();
    private static InstanceID instance;

    private final Context context;

    InstanceID(Context context) {
        this.context = context;
    }

    /** The instance of this app (the context only leads to the application). */
    public static InstanceID getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Context application = context.getApplicationContext();
                instance = new InstanceID(application != null ? application : context);
            }
            return instance;
        }
    }

    /**
     * This install's token: made (a random UUID) and stored on the first call, the same on every
     * later call. The sender, scope and options do not change it. Declared to throw IOException
     * as a token fetch may; this one does not.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (LOCK) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(TOKEN_KEY, null);
            if (token == null) {
                // A real token is issued by the messaging service. This UUID is made on the device
                // and never registered, so nothing the server sends to it can arrive.
                token = UUID.randomUUID().toString();
                preferences.edit().putString(TOKEN_KEY, token).commit();
            }
            return token;
        }
    }
}
