/*
 * Describes one salon as a set of public string fields, plus a picture resource id and a change
 * flag, with four constructors that each fill a different subset. The 26-argument constructor
 * fills the profile and account fields but leaves the picture path and the three technician times
 * null. The 23-argument one fills the technician times and picture path but not email, contact
 * person, hours, created time, password, admin device or active flag. The two-argument one sets
 * only the id and picture path, and the empty one sets nothing. Any field a constructor skips
 * keeps its default: null for strings, 0 for ImageId, false for isChanged.
 */
package com.landetra.nopso.landetra.dataClasses;

public class Salon {
    // String variables -----------------------------------------------------------------------------------------
    public String salId;
    public String salname;
    public String salAddress;
    public String salZip;
    public String salContactPerson;
    public String salEmail;
    public String salPhone;
    public String salHours;
    public String salPic;
    public String salPicPath;
    public String salCreatedDateTime;
    public String salStatus;
    public String salPassword;
    public String salAdminDeviceId;
    public String salLat;
    /**
     * salLan is kept next to salLat as text; neither is parsed here, so any numeric use needs
     * parsing by the caller.
     */
    public String salLan;
    public String salAutoAcceptApp;
    public String salFutureAppDays;
    public String salSpecialty;
    public String salFacebook;
    public String salInstagram;
    public String sal_reviews;
    public String sal_rating;
    public String salIsActive;
    public String salType;
    /**
     * The three technician time strings are set only by the 23-argument constructor; every other
     * constructor leaves them null.
     */
    public String tech1Time;
    public String tech2Time;
    public String tech3Time;

    public String tech1Name;
    public String tech2Name;
    public String tech3Name;

    /**
     * No constructor sets ImageId, so it holds 0 until a caller assigns a resource id.
     */
    public int ImageId = 0;
    // ----------------------------------------------------------------------------------------------------------
    public String sal_active_promotions, search_keyword;
    /**
     * isChanged starts false and no constructor touches it; it changes only when outside code
     * assigns it.
     */
    public boolean isChanged = false;

    public Salon(String salId, String salname, String salAddress, String salZip, String salContactPerson, String salEmail, String salPhone, String salHours, String salPic, String salCreatedDateTime, String salStatus, String salPassword, String salAdminDeviceId, String salLat, String salLan, String salIsActive, String salAutoAcceptApp, String salFutureAppDays, String salSpecialty, String salFacebook, String salInstagram, String sal_reviews, String sal_rating, String salType, String sal_active_promotions, String search_keyword) {
        // Copies the 26 arguments straight into the matching fields with no checks, so null or
        // empty inputs are stored as given.
        this.salAutoAcceptApp = salAutoAcceptApp;
        this.salFutureAppDays = salFutureAppDays;
        this.salSpecialty = salSpecialty;
        this.salFacebook = salFacebook;
        this.salInstagram = salInstagram;
        this.salId = salId;
        this.salname = salname;
        this.salAddress = salAddress;
        this.salZip = salZip;
        this.salContactPerson = salContactPerson;
        this.salEmail = salEmail;
        this.salPhone = salPhone;
        this.salHours = salHours;
        this.salPic = salPic;
        this.salCreatedDateTime = salCreatedDateTime;
        this.salStatus = salStatus;
        this.salPassword = salPassword;
        this.salAdminDeviceId = salAdminDeviceId;
        this.salLat = salLat;
        this.salLan = salLan;
        this.salIsActive = salIsActive;
        this.sal_reviews = sal_reviews;
        this.sal_rating = sal_rating;
        this.salType = salType;
        this.sal_active_promotions = sal_active_promotions;
        this.search_keyword = search_keyword;
    }

    // ---------------------------------------------------------------------------------------------------------------------
    public Salon(String salId, String salname, String salAddress, String salPhone, String salLat, String salLan, String tech1Time, String tech2Time, String tech3Time, String salPicPath, String salPic, String salAutoAcceptApp, String salFutureAppDays, String salSpecialty, String salFacebook, String salInstagram, String sal_reviews, String sal_rating, String salStatus,String salZip, String salType, String sal_active_promotions, String search_keyword) {
        // This constructor takes location, technician times and picture path but no account
        // details; for example, salEmail and salPassword remain null after it runs.
        this.salAutoAcceptApp = salAutoAcceptApp;
        this.salFutureAppDays = salFutureAppDays;
        this.salSpecialty = salSpecialty;
        this.salFacebook = salFacebook;
        this.salInstagram = salInstagram;
        this.salname = salname;
        this.salStatus = salStatus;
        this.salAddress = salAddress;
        this.salPicPath = salPicPath;
        this.tech3Time = tech3Time;
        this.tech1Time = tech1Time;
        this.tech2Time = tech2Time;

        this.tech3Name = tech3Name;
        this.tech2Name = tech2Name;

        this.salPhone = salPhone;
        this.salLat = salLat;
        this.salStatus = salStatus;
        this.salLan = salLan;
        this.salId = salId;
        this.salPic = salPic;
        this.sal_reviews = sal_reviews;
        this.sal_rating = sal_rating;
        this.salZip = salZip;
        this.salType = salType;
        this.sal_active_promotions = sal_active_promotions;
        this.search_keyword = search_keyword;
    }
    // ---------------------------------------------------------------------------------------------

    public Salon(String salId, String salPicPath) {
        // Sets only salId and salPicPath; every other string field stays null, so callers reading
        // other fields from this object must handle null.
        this.salId = salId;
        this.salPicPath = salPicPath;
    }

    /**
     * Leaves every field at its default: strings null, ImageId 0, isChanged false.
     */
    public Salon() {

    }
}
