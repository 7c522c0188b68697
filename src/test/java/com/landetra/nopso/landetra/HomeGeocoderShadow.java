/*
 * Replaces Geocoder.getFromLocationName for every Geocoder instance while the shadow is active.
 * Each call records its query in lastQuery and returns whatever the static answer holds. Tests set
 * answer before the app geocodes and read lastQuery afterwards.
 */
package com.landetra.nopso.landetra;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's geocoding service. Robolectric's own ShadowGeocoder answers only the
 * listener form of getFromLocationName, and only on an instance the test holds, while the app
 * calls the blocking form on a Geocoder it makes itself; so the answer is set here, for every
 * instance.
 */
@Implements(Geocoder.class)
public class HomeGeocoderShadow {

    /**
     * Static, so one value serves every Geocoder the app creates and stays in place until a test
     * assigns another. Setting it to null makes the method return null instead of a list.
     */
    static List<Address> answer = new ArrayList<>();
    static String lastQuery;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        lastQuery = locationName;
        // A copy is returned so that changes the caller makes to the result never alter answer.
        // Null passes through unchanged, to act as a geocoder with no result at all.
        return answer == null ? null : new ArrayList<>(answer);
    }
}
