/*
 * Declares an empty public class with no fields or methods.
 */
package com.landetra.nopso.landetra;

public class MapViewFragment {
}
