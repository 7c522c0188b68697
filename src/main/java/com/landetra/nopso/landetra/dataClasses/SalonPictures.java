/*
 * Describes one salon picture by its type, its name and path on the server, its name and path
 * locally, and the id of the salon it belongs to. All six strings start empty and are overwritten
 * by the constructor, so a null argument replaces the empty default.
 */
package com.landetra.nopso.landetra.dataClasses;

public class SalonPictures {
    // SalonPictures String fields ------------------------------------------------------------------------------------------
    public String picType = "";
    public String picNameServer = "";
    public String picNameLocally = "";
    public String picPathLocal = "";
    public String picPathServer = "";
    public String salId = "";
    // -----------------------------------------------------------------------------------------------------------------

    public SalonPictures(String picType, String picNameServer, String picNameLocally, String picPathLocal, String picPathServer, String salId) {
        this.picType = picType;
        this.picNameServer = picNameServer;
        this.picNameLocally = picNameLocally;
        this.picPathLocal = picPathLocal;
        this.picPathServer = picPathServer;
        this.salId = salId;
    }
}
