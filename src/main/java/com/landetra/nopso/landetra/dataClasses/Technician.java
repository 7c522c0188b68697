/*
 * Describes one technician for display, with identity and queue totals as strings and image size
 * and visibility as ints. The first constructor takes the queue figures and an Android Context,
 * sets visibility to 0, and derives a square image size from the screen density. The second takes
 * the size, visibility, specialty and next available time directly, with no conversion.
 */
package com.landetra.nopso.landetra.dataClasses;

import android.content.Context;

public class Technician {

    // Technician String fields -----------------------------------------------------------------

    public String salId;
    public String techID;
    public String techName;
    public String techPic;
    public String techStatus;
    public String sumWalking;
    public String sumAppointment;
    public String sumServing;
    public String sum_queue_time;
    public String localPath;
    public String next_available_time;

    //---------------------------------------------------------------------------------------------------------------------
    public String Tech1Name,Tech2Name,Tech3Name;
    public String Tech1Status,Tech2Status,Tech3Status;
    public String specialty;
    //---------------------------------------------------------------------------------------------------------------------
    public String tech_off;
    // ------------------------------------------------------------------------------------------
   public int visibility;
   public int height;
   public int width;
    /**
     * The sumWorking argument is stored in sumWalking. The Context is used only to read the
     * display density and is not kept, so the object holds no reference to it.
     */
    public Technician(String salId, String techID, String techName, String techPic, String techStatus, String sumWorking, String sumAppointment, String sumServing, String sum_queue_time, String localPath, String tech_off,Context context) {
        this.salId = salId;
        this.techID = techID;
        this.techName = techName;
        this.techPic = techPic;
        this.techStatus = techStatus;
        this.sumWalking = sumWorking;
        this.sumAppointment = sumAppointment;
        this.sumServing = sumServing;
        this.sum_queue_time = sum_queue_time;
        this.localPath = localPath;
        this.tech_off = tech_off;
        this.next_available_time = next_available_time;
        visibility =0;

        // 45dp converted to pixels
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 45 dp to pixels by multiplying by density and adding 0.5 before the int cast,
        // which rounds to the nearest pixel. For example, density 1.5 gives 67.5 + 0.5 = 68, and
        // density 2.625 gives 118.625, which truncates to 118.
        int technicianImageSize = (int)(45 * scale + 0.5f);
        // Height and width take the same value, so this constructor always produces a square image
        // size.
        height =technicianImageSize;
        width =technicianImageSize;

    }

    /**
     * No density conversion is applied here, so height and width are stored in whatever unit the
     * caller uses.
     */
    public Technician(String salId, String techID,String techPic, String localPath, String techName, String specialty,int height,int width,int visibility,String next_available_time ) {
        this.salId = salId;
        this.specialty= specialty;
        this.techID = techID;
        this.localPath = localPath;
        this.techPic = techPic;
        this.techName = techName;
        this.height =height;
        this.width =width;
        this.visibility =visibility;
        this.next_available_time = next_available_time;
    }


}
