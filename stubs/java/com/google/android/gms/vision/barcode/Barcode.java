/*
 * Stand-in for com.google.android.gms.vision.barcode.Barcode (Google Play services Mobile
 * Vision), a device service that is not rebuilt here. Its only caller,
 * activities/inActiveSalons.getLocationFromAddress (never called itself), uses the nested type
 * Barcode.GeoPoint as its return and local type and always returns null, reading no field; so
 * GeoPoint has no members.
 */
package com.google.android.gms.vision.barcode;

/** Holds the nested {@link GeoPoint} type only. */
public final class Barcode {

    private Barcode() {
    }

    /** A geographic point (no members: the caller reads none). */
    public static class GeoPoint {
    }
}
