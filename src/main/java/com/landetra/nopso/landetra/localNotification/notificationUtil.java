/*
 * Schedules appointment reminder alarms. setAppNotification loads appointments through dbHelper.
 * For each accepted one it derives the times one day and one hour before the start, and calls
 * multipleAlarm for each time not earlier than the time captured at construction. multipleAlarm
 * sets an RTC_WAKEUP alarm whose intent carries the salon name and wording to MyBroadcastReceiver.
 * The "Total_alarm" counter in default SharedPreferences supplies each alarm's request code, and
 * tells cancelAlarms how many codes from 0 upward to cancel before it resets the counter to zero.
 * Every timestamp string uses the "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.landetra.nopso.landetra.localNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.net.ParseException;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class notificationUtil  {
    /**
     * Captured once in the constructor, so every comparison made by this instance is against that
     * snapshot, not the moment setAppNotification runs.
     */
    String  currentDate ;
    Context context;
    AlarmManager mgrAlarm;
    dbHelper dbConnection;
    /**
     * Static and shared across instances. Each load replaces it, but when the load throws, the
     * previous contents stay and are scheduled again by the loop below.
     */
    public static ArrayList<appointmentList> appList = new ArrayList<>();
    public notificationUtil(Context conn){
        this.currentDate = Utilities.getCurrentDateWithTime();
        this.context = conn;
        mgrAlarm = (AlarmManager) conn.getSystemService(Context.ALARM_SERVICE);
        dbConnection = new dbHelper(conn);
    }

    /**
     * android.icu.text.SimpleDateFormat, used by the helpers below, exists only from API 24, hence
     * the N requirement on these methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setAppNotification() throws ParseException {
        String salonName="";
        try {
            appList = dbConnection.getAllAppointment();
        }catch(Exception e){
            Log.e("Exception","Exception: ");
        }
        try {
         for(int i=0;i<appList.size();i++){
            String appStatus =appList.get(i).appStatus;
            // Only these two exact spellings qualify, so a status such as "ACCEPTED" or "pending"
            // gets no reminders.
            if(appStatus.equals("accepted")||appStatus.equals("Accepted")) {
                String appDate = appList.get(i).appStartTime;
                Log.e("dateFound" + (i + 1), "" + appDate);
                salonName = appList.get(i).salonName;
                // Example: a start at 10:00 gives 10:00 on the previous day and 09:00 on the same
                // day. If the snapshot is 08:00 that day, only the 09:00 alarm is set, because the
                // day-before time is already past.
                String datePreviousDay = getDaysBefore(appDate, 1);
                String datePreviousHour = getHoursBefore(appDate, 1);

                // compareDate returns true when the reminder time equals or follows the snapshot,
                // so past reminder times are skipped rather than firing at once.
                boolean status = compareDate(datePreviousDay, currentDate);
                if (status==true){
                    Log.e("tommorowSalonname", ":" + salonName);
                    Log.e("invoking", datePreviousDay);
                    // The third argument becomes the TypeOfHour extra and is inserted verbatim
                    // into the notification sentence.
                    multipleAlarm(datePreviousDay,salonName,"tomorrow");
                }

                boolean status2 = compareDate(datePreviousHour, currentDate);
                Log.e("statusRRR", ":" + status2);
                if (status2==true){
                    Log.e("nextHoursSalonName", ":" + salonName);
                    multipleAlarm(datePreviousHour,salonName,"in next hour");
                }
                Log.e("changes","---------------------------------------");
                }


         }

        } catch (java.text.ParseException e) {
            // A parse failure for any appointment ends the loop here, so appointments after it get
            // no alarms in this pass.
            e.printStackTrace();
        }
    }



    @RequiresApi(api = Build.VERSION_CODES.N)
    public void multipleAlarm(String date1,String salonName,String typeOfNotification) throws ParseException, java.text.ParseException {

        // The stored value is read, then stored plus one before use. For example, a counter of 3
        // gives this alarm request code 3 and leaves 4 in preferences, so codes run 0, 1, 2 and so
        // on between resets.
        int alarm_counter = getAlarmPref();
        setAlarmCounter(alarm_counter+1);
        Intent alarmIntent = new Intent(context, MyBroadcastReceiver.class);
        alarmIntent.putExtra("salonName",salonName);
        alarmIntent.putExtra("TypeOfHour",typeOfNotification);
        alarmIntent.putExtra("DateToShow",date1);
        // the alarm counter is the request code; cancelAlarms reuses codes from 0, so
        // FLAG_UPDATE_CURRENT puts this alarm's extras into a pending intent left from an earlier round
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarm_counter,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Parsing uses the device's default time zone, so the wall-clock reminder time maps to the
        // matching local instant in milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start_date_time = sdf.parse(date1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start_date_time);
        // From API 19 onward set() is inexact, so the system may deliver the wake-up alarm
        // somewhat later than the computed time.
        mgrAlarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        Log.e("Alarm set "+(alarm_counter+1),""+calendar.getTime());
        Log.e("totalAlarm",":"+getAlarmPref());

    }


    /**
     * commit writes synchronously, so a getAlarmPref call made right afterwards already sees the
     * new total.
     */
    public void setAlarmCounter (int total){
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor mEditor = mPreferences.edit();

        mEditor.putInt("Total_alarm", total);
        mEditor.commit();
    }

    /**
     * Returns 0 when nothing has been stored yet, so the first alarm gets request code 0.
     */
    public int getAlarmPref(){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("Total_alarm", 0);
    }


    /**
     * An intent with the same receiver class and request code matches the pending intent set
     * earlier, because extras are ignored in that match. For example, a counter of 4 cancels codes
     * 0 to 3 and then resets the counter to 0. Calling this before rescheduling keeps the codes
     * starting again from 0.
     */
    public void cancelAlarms() {

        Log.e("cancel",":"+getAlarmPref());
        for (int i=0;i<getAlarmPref();i++) {
            Intent myIntent = new Intent(context, MyBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,i, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }

        setAlarmCounter(0);
    }

    /**
     * Moves the parsed time back by whole calendar days, keeping the clock time. Returns null when
     * the string does not fit the pattern.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private String getDaysBefore(String givenDate, int noOfDays) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String shiftedDate = null;
        try {
            cal.setTime(dateFormat.parse(givenDate));
            cal.add(Calendar.DATE, (-1) * noOfDays);
            shiftedDate = dateFormat.format(cal.getTime());

        } catch (ParseException ex) {
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return shiftedDate;
    }



    @RequiresApi(api = Build.VERSION_CODES.N)
   private String getHoursBefore(String givenDate, int noOfHour) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String shiftedDate = null;
        try {
            cal.setTime(dateFormat.parse(givenDate));
            // Calendar.HOUR subtraction rolls over midnight. For example, 00:30 becomes 23:30 on
            // the previous day.
            cal.add(Calendar.HOUR, (-1) * noOfHour);
            shiftedDate = dateFormat.format(cal.getTime());

        } catch (ParseException ex) {
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return shiftedDate;
    }


    /**
     * Returns true if time1 is the same as or later than time2, false if it is earlier.
     */

    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean compareDate(String time1, String time2) throws ParseException, java.text.ParseException {

        boolean status =  true;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = sdf.parse(time1);
        Date d2 = sdf.parse(time2);

        // Both strings are parsed with the shared pattern, and any parse failure propagates to the
        // caller. Equal instants count as true, so a reminder due exactly at the snapshot is still
        // scheduled.
        if (d1.compareTo(d2) > 0) {
            status = true;
        } else if (d1.compareTo(d2) < 0) {

            status = false;

        } else if (d1.compareTo(d2) == 0) {
            status = true;
        } else {
            System.out.println("How to get here?");
            status = false;
        }
        return status;
    }




}
