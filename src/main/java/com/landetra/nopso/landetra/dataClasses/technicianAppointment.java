/*
 * Describes a technician for booking: id, name, picture path, slot, phone, bio, owning salon id
 * and status. All eight strings start empty, and the constructor replaces each with its argument,
 * null included.
 */
package com.landetra.nopso.landetra.dataClasses;

public class technicianAppointment {

    // technicianAppointment String fields ------------------------------------------------------------------------------------------
    public String techID = "";
    public String techName = "";
    public String techPicPath = "";
    public String techSlot = "";
    public String techPhone = "";
    public String techBio = "";
    public String techSalId = "";
    public String techStatus = "";
    // -----------------------------------------------------------------------------------------------------------------

    public technicianAppointment(String techID, String techName, String techPicPath, String techSlot, String techPhone, String techBio, String techSalId, String techStatus) {
        this.techID = techID;
        this.techName = techName;
        this.techPicPath = techPicPath;
        this.techSlot = techSlot;
        this.techPhone = techPhone;
        this.techBio = techBio;

        // techSalId links the technician to a salon by id only; no salon object is held.
        this.techSalId = techSalId;
        this.techStatus = techStatus;
    }
}
