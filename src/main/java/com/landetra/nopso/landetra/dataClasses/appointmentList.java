/*
 * Carries one appointment as shown in a list: ids for the appointment, salon, customer and
 * technician, timing and slot text, services and cost, status, review data and two int counters.
 * The full constructor copies 23 arguments as given; the two-argument one sets only status and
 * salon name; the empty one sets nothing. Apart from the two counters, which default to 0, any
 * field left unset stays null.
 */
package com.landetra.nopso.landetra.dataClasses;

public class appointmentList {

    public String appId;
    public String appCreated;
    public String appointmentServices;
    public String appointmentCost;
    public String appointmentTime;
    public String appStatus;
    public String appStartTime;
    public String appEndTime;
    public String appType;
    public String appSlots;
    public String salId;
    public String custId;
    public String techId;
    public String techName;
    public String salonName;
    /**
     * The two counters are the only int fields; they start at 0 and only the full constructor sets
     * them.
     */
    public int totalLeftCount = 0;
    public int totalRightCount = 0;
    public String app_rating;
    public String app_review;
    public String app_review_datetime;
    public String techPic;
    public String appFutureDays;
    public String appAutoAccepted;


    /**
     * The argument order differs from the field order: appStatus comes after appSlots, and techPic
     * after the two counters. Callers must match this signature, not the field list.
     */
    public appointmentList(String appId, String appCreated, String appointmentServices, String appointmentCost, String appointmentTime,String appStartTime,String appEndTime,String appType,String appSlots, String appStatus,String salId, String custId, String techId, String techName, String salonName, int totalLeftCount, int totalRightCount, String techPic, String app_rating, String app_review, String app_review_datetime, String appFutureDays, String appAutoAccepted) {
        this.appId = appId;
        this.appCreated = appCreated;
        this.appointmentServices = appointmentServices;
        this.appointmentCost = appointmentCost;
        this.appointmentTime = appointmentTime;
        this.appStartTime = appStartTime;
        this.appEndTime = appEndTime;
        this.appType = appType;
        this.appSlots = appSlots;
        this.appStatus = appStatus;
        this.salId = salId;
        this.custId = custId;
        this.techId = techId;
        this.techName = techName;
        this.salonName = salonName;
        this.totalLeftCount = totalLeftCount;
        this.totalRightCount = totalRightCount;
        this.techPic = techPic;
        this.app_rating = app_rating;
        this.app_review = app_review;
        this.app_review_datetime = app_review_datetime;
        this.appAutoAccepted = appAutoAccepted;
        this.appFutureDays = appFutureDays;
    }

    /**
     * Sets only status and salon name; any other field read from this object is null, or 0 for the
     * counters.
     */
    public appointmentList(String appStatus, String salonName) {
        this.appStatus = appStatus;
        this.salonName = salonName;
    }


    public appointmentList() {

    }
}
