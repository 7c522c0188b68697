/*
 * Declares an empty class with no fields or methods.
 */
package com.landetra.nopso.landetra.utils;

public class urlSerachHistory {

}
