/*
 * Holds a salon id and a status string as a pair. Both fields start as empty strings, but the
 * constructor overwrites them with whatever it is passed, null included.
 */
package com.landetra.nopso.landetra.dataClasses;

public class FavUnFavSalon {
    // FavUnFav String fields ------------------------------------------------------------------------------------------
    public String salId = "";
    public String status = "";
    // -----------------------------------------------------------------------------------------------------------------

    public FavUnFavSalon(String salId, String status) {
        this.salId = salId;
        this.status = status;
    }
}
