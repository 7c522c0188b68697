/*
 * Pairs a day value with its display text; both strings are stored as given.
 */
package com.landetra.nopso.landetra.dataClasses;

public class salonDays {
    public String dayValue = "";
    public String dayText = "";

    public salonDays(String dayValue, String dayText) {
        this.dayValue = dayValue;
        this.dayText = dayText;
    }
}
