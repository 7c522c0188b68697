/*
 * Holds one service entry as six strings: its own id, a service id, a salon id, a rate, a time and
 * a name. All start empty and are replaced by the constructor arguments without parsing, so rate
 * and time stay as text.
 */
package com.landetra.nopso.landetra.dataClasses;

public class queueServices {
    // queueServices String fields -----------------------------------------------------------------------------------------
    public String sserId = "";
    public String serId = "";
    public String salId = "";
    public String sserRate = "";
    public String sserTime = "";
    public String sserName = ""; // salon services and queue services both have
    // -----------------------------------------------------------------------------------------------------------------

    public queueServices(String sserId, String serId, String salId, String sserRate, String sserTime, String sserName) {
        this.sserId = sserId;
        this.serId = serId;
        this.salId = salId;
        this.sserRate = sserRate;
        this.sserTime = sserTime;
        this.sserName = sserName;
    }
}
