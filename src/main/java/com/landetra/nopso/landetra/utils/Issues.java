/*
 * Groups package-visible fields with no methods: empty Salon and Technician lists, two coordinate
 * strings, and static pieces for hand-built multipart bodies (CRLF, two hyphens, a boundary,
 * attachment names).
 */
package com.landetra.nopso.landetra.utils;

import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.Technician;

import java.util.ArrayList;

public class Issues {
    ArrayList<Salon> salonMain = new ArrayList<>();
    ArrayList<Technician> technicianList = new ArrayList<>();
static String attachmentName ="bitmap";
    static String attachmentFileName ="bitmap.bmp";
   static String crlf ="\r\n";
    static String twoHyphens ="--";
    static String boundary =  "*****";

    String lattitude;
    String longitude;


}
