/*
 * Declares an empty class with no fields or methods.
 */
package com.landetra.nopso.landetra.services;

public class getData {
}
