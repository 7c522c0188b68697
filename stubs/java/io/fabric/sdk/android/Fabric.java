/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK), which is not rebuilt here. Its one
 * caller, activities/splashscreen.onCreate, runs Fabric.with(this, new Crashlytics()) and ignores
 * the result. It starts no kit and does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

/** Fabric's entry point; here it does nothing. */
public final class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    /** Does nothing with the kits and returns the one Fabric instance. */
    public static Fabric with(Context context, Kit... kits) {
        // Ignores the context and kits, unlike Fabric, which starts them.
        return INSTANCE;
    }
}
