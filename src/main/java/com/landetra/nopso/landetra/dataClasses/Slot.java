/*
 * Holds one time slot as six strings: an id, start and end times, a reserved flag, a duration and
 * a date. The constructor stores them as given, so duration is not worked out from the start and
 * end times.
 */
package com.landetra.nopso.landetra.dataClasses;

public class Slot {

    public String s_id = "";
    public String start_time = "";
    public String end_time = "";
    public String isReserved = "";
    public String duration = "";
    public String currentDate = "";

    public Slot(String s_id, String start_time, String end_time, String isReserved, String duration, String currentDate) {
        this.s_id = s_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.isReserved = isReserved;
        this.duration = duration;
        this.currentDate = currentDate;
    }


}
