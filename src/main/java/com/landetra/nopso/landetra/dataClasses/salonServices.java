/*
 * Describes a salon service in one of several shapes, chosen by constructor. These are a full row
 * with ids, rate, time and name; the same row with enable, featured and category fields added; two
 * names and two rates under one id; a pair of names; or a single name. The first three
 * constructors set ImageId to the empty checkbox drawable; the last two leave it at 0.
 */
package com.landetra.nopso.landetra.dataClasses;

import com.landetra.nopso.landetra.R;

public class salonServices {
    // SalonServices String fields -----------------------------------------------------------------------------------------
    public String sserId;
    public String serId;
    public String salId;
    public String sserRate;
    public String sserTime;
    public String sserName; // salon services and queue services both have

    public String sserName1, sserName2, sserRate1, sserRate2;
    /**
     * ImageId holds a drawable resource id; it stays 0 with the one- and two-argument
     * constructors.
     */
    public int ImageId = 0;
    // ------------------------- Survice Enable ---------------
    public String ssrEnable;

    public String sserFeatured;
    public String categoryName;
    public String categoryId;

    public salonServices(String sserId, String serId, String salId, String sserRate, String sserTime, String sserName) {
        this.sserId = sserId;
        this.serId = serId;
        this.salId = salId;
        this.sserRate = sserRate;
        this.sserTime = sserTime;
        this.sserName = sserName;
        // Each full row starts with the empty checkbox drawable rather than 0.
        this.ImageId = R.drawable.checkbox_empty;
    }

    public salonServices(String sserId, String serId, String salId, String sserRate, String sserTime, String sserName,String ssrEnable,String sserFeatured,String categoryName,String categoryId) {
        this.sserId = sserId;
        this.serId = serId;
        this.salId = salId;
        this.sserRate = sserRate;
        this.sserTime = sserTime;
        this.sserName = sserName;
        this.ssrEnable = ssrEnable;
        this.sserFeatured = sserFeatured;
        this.ImageId = R.drawable.checkbox_empty;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    /**
     * The two-column form keeps sserId but leaves serId, salId, sserName and sserTime null.
     */
    public salonServices(String sserId,String sserName1 ,String sserRate1, String sserName2,String sserRate2) {
        this.sserName1 = sserName1;
        this.sserRate1 = sserRate1;
        this.sserName2 = sserName2;
        this.sserRate2 = sserRate2;
        this.sserId = sserId;

        this.ImageId = R.drawable.checkbox_empty;
    }

    /**
     * Sets only the two names; sserId stays null and ImageId stays 0.
     */
    public salonServices(String sserName1, String sserName2) {
        this.sserName1 = sserName1;
        this.sserName2 = sserName2;
    }

    public salonServices(String sserName) {
        this.sserName = sserName;
    }
}
