package com.landetra.nopso.landetra.utils;

import com.landetra.nopso.landetra.dataClasses.appointmentList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for appointments. The server and the local database keep times as
 * "yyyy-MM-dd HH:mm:ss"; the screens show a date as "E dd, MMMM" and a time as "hh:mm a", as the
 * upcoming and past appointment adapters do.
 */
public class DateUtils {

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The time of a "yyyy-MM-dd HH:mm:ss" text, or null when it does not parse.
     */
    private static Date parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH).parse(dateTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sorts the appointments by start time, earliest first, and returns the same list (an empty
     * list for null, never null). Appointments whose start time does not parse go last, in their
     * original order. The appointment screens reverse the result to show the latest first.
     */
    public static ArrayList<appointmentList> sortListByDate(ArrayList<appointmentList> list) {
        if (list == null) {
            return new ArrayList<appointmentList>();
        }
        Collections.sort(list, new Comparator<appointmentList>() {
            @Override
            public int compare(appointmentList first, appointmentList second) {
                Date a = first == null ? null : parse(first.appStartTime);
                Date b = second == null ? null : parse(second.appStartTime);
                if (a == null && b == null) {
                    return 0;
                }
                if (a == null) {
                    return 1;
                }
                if (b == null) {
                    return -1;
                }
                return a.compareTo(b);
            }
        });
        return list;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into a date such as "Mon 05, March". Text that does not parse
     * is returned as it is ("" for null).
     */
    public static String changeFormateOfDate(String dateTime) {
        return format(dateTime, new SimpleDateFormat("E dd, MMMM"));
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into a time such as "02:30 PM". Text that does not parse is
     * returned as it is ("" for null).
     */
    public static String changeTimeFormat(String dateTime) {
        return format(dateTime, new SimpleDateFormat("hh:mm a"));
    }

    private static String format(String dateTime, DateFormat target) {
        Date date = parse(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        return target.format(date);
    }
}
