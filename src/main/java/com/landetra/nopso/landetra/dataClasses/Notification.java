/*
 * Carries one notification record as seven strings, set once by the constructor: an id, a
 * date-time, the message, a read flag, an app id, and a salon's name and picture. Nothing is
 * parsed here, so the date and the read flag stay in whatever text form the caller supplies.
 */
package com.landetra.nopso.landetra.dataClasses;

public class Notification {
    // Notification String fields ----------------------------------------------------------------
    public String notificationId = "";
    public String notificationDateTime = "";
    public String notificationMessage = "";
    /**
     * Read state is stored as text, not as a boolean, so callers must compare it against the exact
     * string that was stored.
     */
    public String notificationIsRead = "";
    public String notificationAppID = "";
    public String notificationSalonName = "";
    public String notificationSalonPic = "";
    // -------------------------------------------------------------------------------------------

    public Notification(String notificationId, String notificationDateTime, String notificationMessage, String notificationIsRead, String notificationAppID, String notificationSalonName, String notificationSalonPic) {
        this.notificationId = notificationId;
        this.notificationDateTime = notificationDateTime;
        this.notificationMessage = notificationMessage;
        this.notificationIsRead = notificationIsRead;
        this.notificationAppID = notificationAppID;
        this.notificationSalonName = notificationSalonName;
        this.notificationSalonPic = notificationSalonPic;
    }
}
