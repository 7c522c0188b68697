/*
 * Holds one salon technician as strings for ids, name, picture and status, and for the walking,
 * appointment, serving and queue-time sums, plus a Bitmap and a picture path. The full constructor
 * sets all of these except ImageId, which stays 0. The one-argument constructor sets only sal_id
 * and leaves the other strings and the bitmap null.
 */
package com.landetra.nopso.landetra.dataClasses;

import android.graphics.Bitmap;

public class salonTechs {

    // SalonTechs String fields ----------------------------------------------------------------------
    public String sal_id;
    public String tech_id;
    public String tech_name;
    public String tech_pic;
    public String tech_status;
    public String sum_walking;
    public String sum_appointment;
    public String sum_serving;
    public String sum_queue_time;
    public String pathOfPic;
    /**
     * Neither constructor sets ImageId, so it is 0 until assigned.
     */
    public int ImageId;
    // Bitmap variable --------------------------------------------------------------------
    public Bitmap imageBitmap = null ;
    // ------------------------------------------------------------------------------------------

    public salonTechs(String sal_id, String tech_id, String tech_name, String tech_pic, String tech_status, String sum_walking, String sum_appointment, String sum_serving, String sum_queue_time, Bitmap imageBitmap, String pathOfPic) {
        this.sal_id = sal_id;
        this.tech_id = tech_id;
        this.tech_name = tech_name;
        this.tech_pic = tech_pic;
        this.tech_status = tech_status;
        this.sum_walking = sum_walking;
        this.sum_appointment = sum_appointment;
        this.sum_serving = sum_serving;
        this.sum_queue_time = sum_queue_time;
        // The Bitmap is stored by reference, not copied, so calling recycle on it elsewhere also
        // affects this object.
        this.imageBitmap = imageBitmap;
        this.pathOfPic = pathOfPic;
    }

    public salonTechs(String sal_id) {
        this.sal_id = sal_id;
    }
}
