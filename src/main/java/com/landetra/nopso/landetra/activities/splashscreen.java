/*
 * Decides where the app goes on launch and refreshes local data before it leaves. onCreate starts
 * crash reporting, goes fullscreen, rebuilds appointment alarms through notificationUtil and
 * records that the splash has run. A user who is not logged in is sent to phone entry after a
 * short delay. Otherwise connectToServer shows a dialog and runs fetchAndSaveDataToLocalDb on a
 * worker thread, which waits for the getData task. parseJson then saves the server time, handles
 * version messages, opens the next screen and replaces each returned salon in the local database.
 * The alarm helpers share a request-code counter kept in default preferences under Total_alarm.
 */
package com.landetra.nopso.landetra.activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.landetra.nopso.landetra.MainActivity;
import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.databases.dbHelper;
import com.landetra.nopso.landetra.localNotification.MyBroadcastReceiver;
import com.landetra.nopso.landetra.localNotification.notificationUtil;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class splashscreen extends BaseActivity {
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Delay in milliseconds before leaving the splash, used by both the not-logged-in route and
     * the offline route.
     */
    private static int SPLASH_TIME_OUT = 10;
    /**
     * Static, so the appointment list loaded by setAppNotification stays reachable from other
     * classes after this activity finishes.
     */
    public static ArrayList<appointmentList> appList = new ArrayList<>();
    dbHelper dbConnection;
    int isItFirstTimeInt;
    ProgressDialog pd;
    ArrayList<Salon> salon = new ArrayList<>();
    ArrayList<Integer> intentArray = new ArrayList<>();
    /**
     * Captured once when the activity object is created, so every comparison in setAppNotification
     * uses that moment. It must be in yyyy-MM-dd HH:mm:ss form for compareDate to parse it.
     */
    String currentDate = Utilities.getCurrentDateWithTime();
    notificationUtil util;
    /**
     * Assigned in onCreate, and multipleAlarm uses it, so multipleAlarm must not run before
     * onCreate.
     */
    AlarmManager mgrAlarm;


    @Override
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        util= new notificationUtil(this);
        dbConnection = new dbHelper(this);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reads the previous flag value, which is 0 on a first launch, before it is overwritten
        // with 1 below; only this read can tell a first launch apart.
        isItFirstTimeInt = prefs.getInt("isItFirstTimeSplash", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("isItFirstTimeSplash", 1);
        // commit writes synchronously, so the flag is stored before the activity goes on.
        edit.commit();
        mgrAlarm= (AlarmManager) getSystemService(ALARM_SERVICE);
        // Any failure while clearing or rebuilding alarms is swallowed, so startup always reaches
        // the login check.
        try{
            util.cancelAlarms();
            util.setAppNotification();
        }catch (Exception e){

        }

        if (!IsLogin()) {
            // The Handler is bound to the main thread here, so the navigation runs there after
            // SPLASH_TIME_OUT. finish removes the splash from the back stack.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(splashscreen.this, EnterPhoneNumber.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        } else {
            connectToServer();
        }
    }

    /**
     * Schedules up to two reminders for each accepted appointment in the local database: one a day
     * before its start and one an hour before. A reminder is set only when compareDate finds its
     * time equal to or later than currentDate. For a start at 10:00 tomorrow and a current time of
     * 09:30 today, both 10:00 today and 09:00 tomorrow pass. If loading fails, the previous
     * contents of appList are used.
     */
    private void setAppNotification() throws ParseException {
        try {
            appList = dbConnection.getAllAppointment();
        } catch (Exception e) {
            Log.e("Exception", "Exception: ");
        }
        Log.e("CurrentDate", currentDate);

        for (int i = 0; i < appList.size(); i++) {
            prefAlarm(0);
            String appStatus = appList.get(i).appStatus;
            // Only these two spellings of the status count; any other casing is skipped.
            if (appStatus.equals("accepted") || appStatus.equals("Accepted")) {
                String appDate = appList.get(i).appStartTime;
                Log.e("dateFound" + (i + 1), "" + appDate);
                Log.e("PreviousDate" + (i + 1), "" + getDaysBefore(appDate, 1));
                Log.e("PreviousHours" + (i + 1), "" + getHoursBefore(appDate, 1));
                String salonName = appList.get(i).salonName;

                String datePreviousDay = getDaysBefore(appDate, 1);
                String datePreviousHour = getHoursBefore(appDate, 1);
                Log.e("datePreviousDay11", datePreviousDay);
                Log.e("datePreviousHour11", datePreviousHour);

                boolean status = compareDate(datePreviousDay, currentDate);

                if (status) {
                    Log.e("invoking", datePreviousDay);
                    multipleAlarm(datePreviousDay, salonName, "tomorrow");
                }

                boolean status2 = compareDate(datePreviousHour, currentDate);
                Log.e("statusRRR", ":" + status2);

                if (status2) {
                    multipleAlarm(datePreviousHour, salonName, "in next hour");
                }

                Log.e("changes", "---------------------------------------");


            }
        }
    }

    /**
     * Each call uses the current counter as the PendingIntent request code and stores the counter
     * plus one, so alarms set in sequence get codes 0, 1, 2 and so on. Android treats
     * PendingIntents as the same when the request code and the intent match, ignoring extras, so
     * distinct codes keep one alarm's extras from replacing another's. The date must be in
     * yyyy-MM-dd HH:mm:ss form, or a ParseException goes to the caller.
     */
    public void multipleAlarm(String date1, String salonName, String typeOfNotification) throws ParseException {
        int i = getAlarmPref();
        prefAlarm(i + 1);
        Intent intent = new Intent(this, MyBroadcastReceiver.class);
        intent.putExtra("salonName", salonName);
        intent.putExtra("TypeOfHour", typeOfNotification);
        intent.putExtra("DateToShow", date1);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, i, intent, 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(date1);

        Calendar alarm = Calendar.getInstance();
        alarm.setTime(date);

        // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
        mgrAlarm.set(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), pendingIntent);
        Log.e("Alarm set " + (i + 1), "" + alarm.getTime());
    }

    /**
     * Overwrites the counter that multipleAlarm reads; writing 0 makes the next alarm use request
     * code 0.
     */
    public void prefAlarm(int total) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("Total_alarm", total);
        editor.commit();
    }

    public int getAlarmPref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt("Total_alarm", 0);
    }

    private void clearoldNotificationList() {
        cancelAlarms();
    }


    /**
     * Returns true when time1 is the same as or later than time2, and false only when it is
     * earlier. Both strings must parse with the yyyy-MM-dd HH:mm:ss pattern, or a ParseException
     * is thrown.
     */
    private boolean compareDate(String time1, String time2) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = sdf.parse(time1);
        Date date2 = sdf.parse(time2);
        boolean status = true;
        if (date1.compareTo(date2) > 0) {

        } else if (date1.compareTo(date2) < 0) {
            status = false;
        } else if (date1.compareTo(date2) == 0) {

        } else {
            System.out.println("How to get here?");
            status = false;
        }
        return status;

    }


    @Override
    public boolean IsLogin() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return prefs.getBoolean("user_is_login", false);
    }

    public void connectToServer() {
        // Called from onCreate on the main thread, so the dialog is created there before the
        // worker thread starts.
        showProgressDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because it blocks while waiting for the network result
                // below.
                fetchAndSaveDataToLocalDb();
                hideProgressDialog();
            }
        });
        thread.start();
    }

    private void fetchAndSaveDataToLocalDb() {
        try {
            if (isNetworkAvailable()) {
                // get() blocks this worker thread until the getData task returns its string. An
                // interruption or a task failure goes to the catch blocks below, which only print
                // the error, so no navigation happens.
                String output = new getData(splashscreen.this, getInputList()).execute("").get();

                Log.e("outPutOSalonsLLL", output);
                try {
                    // On a malformed reply the salon list opens with the stored salons, unless
                    // parseJson has already left this screen.
                    parseJson(output);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (!isFinishing()) {
                        startActivity(new Intent(splashscreen.this, MainActivity.class));
                        finish();
                    }
                }
            } else {
                // A Handler needs a thread with a Looper, and the worker thread has none, so the
                // delayed navigation is posted from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(splashscreen.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }, SPLASH_TIME_OUT);
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long Snackbar inside coordinatorLayout with a solid background and white text. The
     * layout must contain that view, or findViewById returns null.
     */
    public void showCustomMessage(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#28a755"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Steps run in this order: the server time is saved, the version fields pick the next screen,
     * and only then are salons stored, so the next activity may start before the database update
     * ends. A missing server_datetime is only logged. Missing or unreadable version fields fall
     * back to opening MainActivity. A missing salons array throws JSONException to the caller.
     */
    private void parseJson(String result) throws JSONException {
        salon.clear();
        JSONObject json = new JSONObject(result);

        try{
            String server_datetime=json.getString("server_datetime");

            saveLastFetchedDate(server_datetime);
        } catch (Exception e) {
            Log.e("Exception here", ":" + e.toString());
        }

        /****************************check if new version available****************************************************************/
        try {
            final String force_update = json.getString("force_update");
            final String message = json.getString("update_msg");


            Log.e("EXXXXXXXX", "here!");
            // A non-empty update message is kept in Utilities statics for later screens, even when
            // the update is not forced.
            if (!message.equals("")) {
                Log.e("EXXXXXXXX", "here2");
                Utilities.isVersionChanged = true;
                Utilities.version_change_message = message;
            }
            if (force_update.equals("1")) {
                // This method runs on the worker thread, so the forced-update screen is started
                // from the main thread, with the message passed as the text extra.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("EXXXXXXXX", "here3");
                        Utilities.saveDataToPrefferencesBol("IsVersionChange", true, splashscreen.this);
                        Utilities.saveDataToPrefferences("VersionChangeInfo", Utilities.version_change_message, splashscreen.this);
                        Intent intent = new Intent(splashscreen.this, checkForAppUpdate.class);
                        intent.putExtra("text", message);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                Utilities.saveDataToPrefferencesBol("IsVersionChange", false, splashscreen.this);
                Intent i = new Intent(splashscreen.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // setFlags replaces the flags set on the line above, so only SINGLE_TOP and
                // NEW_TASK are in effect.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
                Log.e("else", "block");
            }
        } catch (Exception e) {
            // Reached when force_update or update_msg is missing; the app then goes on as if no
            // update were needed.
            Utilities.saveDataToPrefferencesBol("IsVersionChange", false, splashscreen.this);
            Intent i = new Intent(splashscreen.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }

        /****************************Getting salon list****************************************************************/
        JSONArray jArray = json.getJSONArray("salons");
        Log.e("jArray", "" + jArray.length());
        // An empty array leaves the stored salons untouched.
        if (jArray.length() > 0) {

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject salonList = jArray.getJSONObject(i);
                String sal_id = salonList.getString("sal_id");
                String name = salonList.getString("sal_name");
                String address = salonList.getString("sal_address");
                String sal_zip = salonList.getString("sal_zip");
                String sal_pic = salonList.getString("sal_pic");
                String sal_status = salonList.getString("sal_status");
                String sal_specialty = salonList.getString("sal_specialty");
                String sal_rating = salonList.getString("sal_rating");
                String sal_phone = salonList.getString("sal_phone");
                String sal_active_promotions = salonList.getString("sal_active_promotions");
                String search_keyword = salonList.getString("sal_search_words");

                // Only the fields read above are filled; the rest get empty strings, and the
                // source tag is set to db.
                salon.add(new Salon(sal_id, name, address, sal_zip, "", "", sal_phone, "", sal_pic, "", sal_status, "", "", "", "", "", "", "", sal_specialty, "", "", "", sal_rating, "db", sal_active_promotions, search_keyword));
            }
            for (int i = 0; i < salon.size(); i++) {
                Log.e("Inserting updating", "salon");
                // Deleting by id before adding turns each insert into a replacement. If one id
                // appears twice in the reply, the later entry is the one kept.
                dbConnection.deleteSalonById(splashscreen.this, salon.get(i).salId);
                Log.e("Added", salon.get(i).salId + ":" + salon.get(i).salname);
                dbConnection.addSalon(salon.get(i), "");
            }


            // Reads the table back after the updates; the loop only logs the stored ids and names.
            ArrayList<Salon> salonList = dbConnection.getSalonList();
            for (int i = 0; i < salonList.size(); i++) {
                Log.e("salId", salonList.get(i).salId + salonList.get(i).salname);
            }
        }
    }

    private void hideProgressDialog() {
        // pd is assigned in showProgressDialog. This method is called from the worker thread once
        // fetching returns.
        if (pd.isShowing()) {
            pd.cancel();
        }
    }

    private void showProgressDialog() {
        try {
            pd = new ProgressDialog(splashscreen.this, R.style.MyTheme);
            // Cancelable, so the user can dismiss the dialog while the fetch goes on in the
            // background.
            pd.setCancelable(true);
            pd.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            pd.setMessage("Loading app...");
            pd.show();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the lst_salons request, Base64-encoding every value except page_no through
     * Utilities.getBase64FromPlainString. sal_last_fetched carries the server_datetime saved from
     * the previous reply, and device_datetime carries the current device time.
     */
    private JSONObject getInputList() {
        Hashtable serviceData = new Hashtable();
        Log.e("Inputs", "custId" + getCustId() + "PostCode" + getPostCode() + "device" + Utilities.getCurrentDateTime2());
        serviceData.put("service", Utilities.getBase64FromPlainString("lst_salons"));
        serviceData.put("cust_id", Utilities.getBase64FromPlainString(getCustId()));
        serviceData.put("cust_zip", Utilities.getBase64FromPlainString(getPostCode()));
        serviceData.put("app_version", Utilities.getBase64FromPlainString(Utilities.getVersion(this)));
        serviceData.put("platform", Utilities.getBase64FromPlainString("android"));
        serviceData.put("page_no", "");
        Log.e("getLastFetched11", getLastFetchedDate());
        serviceData.put("sal_last_fetched", Utilities.getBase64FromPlainString(getLastFetchedDate()));
        serviceData.put("device_datetime", Utilities.getBase64FromPlainString(Utilities.getCurrentDateTime2()));

        return new JSONObject(serviceData);
    }

    /**
     * Returns the value saveLastFetchedDate stored from server_datetime, so each request reports
     * the server time of the last successful parse.
     */
    private String getLastFetchedDate() {
        return Utilities.getDataToPrefferences("last_fetched_date", this);
    }

    private void saveLastFetchedDate(String currentDateTime2) {
        Log.e("lastFetched", currentDateTime2);
        Utilities.saveDataToPrefferences("last_fetched_date", currentDateTime2, this);

    }

    private String getPostCode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to 1111 when no postcode has been saved.
        String userPostCode = prefs.getString("userPostCode", "1111");
        return userPostCode;
    }

    private String getCustId() {
        // Falls back to 1 when no customer id has been saved.
        String custId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("cust_id", "1");
        return custId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // pd is null if onPause runs before showProgressDialog, as on the not-logged-in route; the
        // catch absorbs that.
        try {
            if (pd.isShowing())
                pd.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Same styling as showCustomMessage, but the message is parsed as HTML first, so markup such
     * as bold tags is rendered.
     */
    public void showCustomMessageGreen(String message) {
        CoordinatorLayout mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Snackbar snackbar = Snackbar.make(mCoordinatorLayout, Html.fromHtml(message), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(Color.BLACK);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#008000"));
        snackbarView.setPadding(0, 0, 0, 0);
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setPadding(10, 101, 10, 10);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }


    /**
     * Cancels alarms whose request codes run from zero up to the count Utilities.getAlarmPref
     * returns. Matching ignores extras, so an intent that names only the receiver class finds the
     * PendingIntents that multipleAlarm created.
     */
    private void cancelAlarms() {
        for (int i = 0; i < Utilities.getAlarmPref(this); i++) {
            Intent intent = new Intent(this, MyBroadcastReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(this, i, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**
     * Moves the date back by whole days. Calendar rolls over months and years, so 08:00 on the
     * first day of a month minus one day gives 08:00 on the last day of the month before. Returns
     * null when the input does not parse.
     */
    private String getDaysBefore(String givenDate, int noOfDays) {
        String shiftedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(givenDate));
            cal.add(Calendar.DAY_OF_MONTH, noOfDays * -1);
            shiftedDate = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
        } finally {
        }
        return shiftedDate;
    }


    /**
     * Moves the time back by hours. Calendar.add treats the HOUR field as plain hours, so 00:30
     * minus one gives 23:30 on the previous day. Returns null when the input does not parse.
     */
    private String getHoursBefore(String givenDate, int noOfHour) {
        String shiftedDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(givenDate));
            cal.add(Calendar.HOUR, noOfHour * -1);
            shiftedDate = dateFormat.format(cal.getTime());
        } catch (ParseException e) {
        } finally {
        }
        return shiftedDate;
    }

}
