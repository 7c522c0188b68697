/*
 * Declares an empty drawer adapter class with no fields or methods.
 */
package com.landetra.nopso.landetra.adapters;

public class customAdapterDrawer  {
}
