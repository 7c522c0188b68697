/*
 * Holds a salon id, an hours value and two picture pairs, each a picture field with its path: one
 * for the salon picture and one for the profile picture. All six strings start empty and are set
 * by the constructor.
 */
package com.landetra.nopso.landetra.dataClasses;

public class salonPicHours {
    public String salId = "";
    public String salHoursValue = "";
    public String salPic = "";
    public String salPicPath = "";
    public String salProfilePic = "";
    public String salProfilePicPath = "";

    public salonPicHours(String salId, String salHoursValue, String salPic, String salPicPath, String salProfilePic, String salProfilePicPath) {
        this.salId = salId;
        this.salHoursValue = salHoursValue;
        this.salPic = salPic;
        this.salPicPath = salPicPath;
        this.salProfilePic = salProfilePic;
        this.salProfilePicPath = salProfilePicPath;
    }
}
