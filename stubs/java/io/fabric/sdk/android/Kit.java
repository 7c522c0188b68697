/*
 * Stand-in for io.fabric.sdk.android.Kit (the Fabric SDK), which is not rebuilt here. It is only
 * the type of the kits passed to Fabric.with; Crashlytics is one.
 */
package io.fabric.sdk.android;

/** A Fabric kit (here it does nothing). */
public abstract class Kit {
}
