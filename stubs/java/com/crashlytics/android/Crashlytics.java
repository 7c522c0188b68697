/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics crash reporting), which is not
 * rebuilt here. Its one caller, activities/splashscreen.onCreate, creates one to pass to
 * Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash-reporting kit; here it reports nothing. */
public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
